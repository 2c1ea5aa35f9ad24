package slat.model;

/**
 * Reply to balance: the dealer's (legal entity's) balance and overdraft in hundredths and the
 * limit state (0 within the limit, 1 near it, 2 locked).
 */
public class Balance {

    private long balance;
    private long overdraft;
    private int legalId;
    private String legalName;
    private int state;

    public Balance(long balance, long overdraft, int legalId, String legalName, int state) {
        this.balance = balance;
        this.overdraft = overdraft;
        this.legalId = legalId;
        this.legalName = legalName;
        this.state = state;
    }

    public long getBalance() {
        return balance;
    }

    public long getOverdraft() {
        return overdraft;
    }

    public int getLegalId() {
        return legalId;
    }

    public String getLegalName() {
        return legalName;
    }

    public int getState() {
        return state;
    }
}
