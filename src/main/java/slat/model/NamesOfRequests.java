/*
 * Holds the literal request names as string constants; the class has only public static final
 * String fields and no behaviour. Each constant's value, not its Java name, is the text that is
 * matched, so renaming a constant is harmless but editing its value is not.
 */
package slat.model;

public final class NamesOfRequests {
    public static final String MENU = "menu";
    public static final String PING = "ping";
    public static final String AL = "al";
    public static final String PL = "pl";
    public static final String PAY = "pay";
    public static final String CANCEL = "cancel";
    public static final String BALANCE = "balance";
    public static final String MON = "mon";
    /**
     * A separate name with its own value, not an alias of MON.
     */
    public static final String MON2 = "mon2";
    /**
     * The Java name drops the underscores that appear in the value "mon_all_state".
     */
    public static final String MONALLSTATE = "mon_all_state";
    public static final String MON_ALL_STATE_FOR_ALL_POINT_TYPE = "mon_all_state_all_point_type";
    public static final String STATE = "state";
    /**
     * The trailing "1" is part of the request name itself.
     */
    public static final String STATE_ID1 = "state_id1";
    
    public static final String PAYMENTS_ID1 = "payments_id1";
    public static final String LOCK = "lock";
    public static final String UNLOCK = "unlock";
    public static final String OPAY = "opay";
    public static final String PAYS = "pays";
    public static final String EVENT = "event";
    public static final String PARAMS = "params";
    public static final String NEW_CMD = "new_cmd";
    public static final String TRANSFERS = "transfers";
    public static final String STATES = "states";
    public static final String UPDTRANSFER = "updtransfer";
    public static final String RMTRANSFER = "rmtransfer";
    public static final String STAT = "stat";
    public static final String STATP = "statp";
    public static final String MCL = "mcl";
    public static final String MCD = "mcd";
    public static final String SEARCH = "search";
    /**
     * A separate request name from SEARCH, so both values can be used side by side.
     */
    public static final String SEARCH_NEW = "search_new";
    public static final String REFS = "refs";
    public static final String UPD_URL = "upd_url";
    public static final String GET_CBC_BY_ID_PAYMENT = "get_cbc_by_id_payment";
    /**
     * The Java name PMENU differs from its value "p_menu"; TMENU and "t_menu" follow the same
     * pattern.
     */
    public static final String PMENU = "p_menu";
    public static final String TMENU = "t_menu";

    public static final String REG = "reg";

    public static final String ADVANCED = "advanced";

    public static final String SUBAGENTS = "subagents";

    public static final String REPLENISH = "replenish";
	
	public static final String REPLENISH_NEW = "replenish_new";

    public static final String ENCASH = "encash";

    /**
     * This value and "dealer-fee" use hyphens, while the other multi-word values use underscores.
     */
    public static final String ACCOUNT_FLOW = "account-flow";

    public static final String DEALER_FEE = "dealer-fee";

}
