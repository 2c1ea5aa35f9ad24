/*
 * Holds the monitoring record for one point: identity, location, cash counters, device and modem
 * state, and several bit masks of flags and problems. Gson maps most fields to short JSON keys
 * through @SerializedName. The int constants give the codes stored in those fields: type codes for
 * pointType, bit masks for problem, stateFlags and printerState, and consecutive codes for balance
 * limits. Problems are built up by OR-ing bits with addProblem or replaced as a whole with
 * setProblems, and Snapshot reads them back through getProblems to filter lists of points.
 */
package slat.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Point implements Serializable {

    /**
     * Fixes the Java serialization stream version; Java serialization reads this field whatever
     * its access modifier, so the package-private form still takes effect.
     */
    static final long serialVersionUID = 1L;

    /**
     * Type codes stored in pointType; Snapshot looks them up by exact value in a map, so they are
     * matched whole rather than bit by bit, even though EXCHANGER (10) equals POS | MOBILE (8 |
     * 2).
     */
    public static final int POS = 8;

    public static final int MOBILE = 2;

    public static final int TPO = 0;

    public static final int RMA = 4;

    public static final int EXCHANGER = 10;

    /**
     * FLAG_ values are single-bit masks (1, 2, 8, 0x10, then 0x20, 0x40 and 0x80 further down), so
     * several can share one int; FLAG_OK is zero, and Snapshot compares a point's problem mask
     * against it to find points with any bit set.
     */
    public static final int FLAG_OK = 0;

    public static final int FLAG_CASHACCEPTOR_ERROR = 1;

    public static final int FLAG_CASHACCEPTOR_WARINING = 2;

    public static final int FLAG_PAYMENT_TIMEOUT = 8;

    public static final int FLAG_CONNECTION_TIMEOUT = 0x10;

    /**
     * MON_ values are single-bit masks that can be OR-ed into the problem field with addProblem;
     * for example MON_PRINTER then MON_NETWORK gives 1 | 4 = 5, and a Snapshot filter on
     * MON_NETWORK matches it because 5 & 4 is non-zero.
     */
    public static final int MON_PROBLEM_OK = 0;

    public static final int MON_PRINTER = 1;

    public static final int MON_CASH_ACCEPTOR = 2;

    public static final int MON_NETWORK = 4;

    public static final int MON_IDLE = 8;

    public static final int MON_CASH_BOX_FILL = 0x10;

    public static final int MON_DAY_LIMIT = 0x40;


    /**
     * –азрешить обновление ѕќ по умолчанию
     */
    public static final int PROP_UPDATE_ENABLED = 1;

    /**
     * Printer state bits for printerState; PRN_STATE_OK is 0, and the bits 1, 2, 4 and 8 can be
     * set together in one value.
     */
    public static final int PRN_STATE_ERROR_CONN = 1;

    public static final int PRN_STATE_ERROR_PAPER = 4;

    public static final int PRN_STATE_ERROR_COMMON = 2;

    public static final int PRN_STATE_PAPER_NEAR_END = 8;

    public static final int PRN_STATE_OK = 0;

    public static final int FLAG_CASHBOX_NEAR_FILL = 0x20;

    public static final int FLAG_SUM_DAY_LIMIT_WARNING = 0x40;

    public static final int FLAG_SUM_DAY_LIMIT_ERROR = 0x80;

    /**
     * Balance limit codes are consecutive values, not bits, so they cannot be OR-ed without
     * ambiguity: 1 | 2 gives 3, the same value as BALANCE_LIMIT_BLOCK.
     */
    public static final int BALANCE_LIMIT_NOT_EXCEED = 1;

    public static final int BALANCE_LIMIT_NOTIFY = 2;

    public static final int BALANCE_LIMIT_BLOCK = 3;

    private String index;

    /**
     * Serialized as "pt"; a new Point starts with the type code TPO (0) until setPointType changes
     * it.
     */
    @SerializedName(value = "pt")
    private int pointType = TPO;

    public Point() {
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    /**
     * Returns the whole problem mask; zero means no problem bit is set.
     */
    public int getProblems() {
        return problem;
    }

    /**
     * Replaces the whole mask, dropping every bit added earlier through addProblem.
     */
    public void setProblems(int problem) {
        this.problem = problem;
    }

    /**
     * ORs the given bits into the mask, so repeating a bit changes nothing and no bit is ever
     * cleared here; for example a mask of 2 after addProblem(8) becomes 10.
     */
    public void addProblem(int problem) {
        this.problem |= problem;
    }

    /**
     * Declared among the methods but initialised like any other field when the object is built;
     * serialized as "pl" and starts at 0.
     */
    @SerializedName(value = "pl")
    private int problem = 0;

    public String getAddress() {
        return address;
    }

    public int getCashCount() {
        return cashCount;
    }

    public long getCashSum() {
        return cashSum;
    }

    public int getValidatorState() {
        return validatorState;
    }

    public int getId() {
        return id;
    }

    /**
     * Boxes the primitive field, so the result is never null; it is 0 when nothing was set.
     */
    public Long getLastConnection() {
        return lastConnection;
    }

    /**
     * Boxes the primitive field as well, so an unset value comes back as 0, not null.
     */
    public Long getLastPayment() {
        return lastPayment;
    }

    public String getName() {
        return name;
    }

    public int getPrinterState() {
        return printerState;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCashCount(int cashCount) {
        this.cashCount = cashCount;
    }

    public void setCashSum(long cashSum) {
        this.cashSum = cashSum;
    }

    public void setValidatorState(int validatorState) {
        this.validatorState = validatorState;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Unboxes into the primitive field, so a null argument throws NullPointerException; a call
     * with a primitive long resolves to the long overload below instead.
     */
    public void setLastConnection(Long lastConnection) {
        this.lastConnection = lastConnection;
    }

    /**
     * Unboxes like setLastConnection(Long), so null throws NullPointerException.
     */
    public void setLastPayment(Long lastPayment) {
        this.lastPayment = lastPayment;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrinterState(int printerState) {
        this.printerState = printerState;
    }

    @SerializedName(value = "v")
    private String version;
    private int os;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    /**
     * Overload chosen for primitive long arguments; stores the value with no unboxing.
     */
    public void setLastConnection(long lastConnection) {
        this.lastConnection = lastConnection;
    }

    public void setLastPayment(long lastPayment) {
        this.lastPayment = lastPayment;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public int getStateFlags() {
        return stateFlags;
    }

    public void setStateFlags(int stateFlags) {
        this.stateFlags = stateFlags;
    }

    public int getPropFlags() {
        return propFlags;
    }

    public void setPropFlags(int propFlags) {
        this.propFlags = propFlags;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getDayCashToday() {
        return dayCashToday;
    }

    public void setDayCashToday(long dayCashToday) {
        this.dayCashToday = dayCashToday;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this point;
     * null until setCommandList is called.
     */
    public List<Command> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<Command> commandList) {
        this.commandList = commandList;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    /**
     * Returns the stored map itself; keys are Short, so a lookup with an Integer key finds nothing
     * even when the number matches.
     */
    public Map<Short, DeviceState> getDeviceStates() {
        return deviceStates;
    }

    public void setDeviceStates(Map<Short, DeviceState> deviceStates) {
        this.deviceStates = deviceStates;
    }

    public long getModemBalance() {
        return modemBalance;
    }

    public void setModemBalance(long modemBalance) {
        this.modemBalance = modemBalance;
    }

    public long getModemSignal() {
        return modemSignal;
    }

    public void setModemSignal(long modemSignal) {
        this.modemSignal = modemSignal;
    }

    public String getModemOperatorName() {
        return modemOperatorName;
    }

    public void setModemOperatorName(String modemOperatorName) {
        this.modemOperatorName = modemOperatorName;
    }

    /**
     * Returns the stored Date object, which is mutable, so changing it changes this point's value.
     */
    public Date getModemUpdate() {
        return modemUpdate;
    }

    public void setModemUpdate(Date modemUpdate) {
        this.modemUpdate = modemUpdate;
    }

    @Override
    public String toString() {
        // Prints every field by name; null strings, lists and maps print as "null", and the list
        // and map contribute their own toString, so a point with many commands or devices gives a
        // long line.
        return "Point{" +
                "id=" + id +
                ", name=" + name +
                ", country=" + country +
                ", city=" + city +
                ", index=" + index +
                ", agent=" + agent +
                ", address=" + address +
                ", cashCount=" + cashCount +
                ", cashSum=" + cashSum +
                ", validatorState=" + validatorState +
                ", printerState=" + printerState +
                ", version=" + version +
                ", os=" + os +
                ", lastConnection=" + lastConnection +
                ", lastPayment=" + lastPayment +
                ", stateFlags=" + stateFlags +
                ", propFlags=" + propFlags +
                ", network=" + network +
                ", dayCashToday=" + dayCashToday +
                ", commandList=" + commandList +
                ", deviceStates=" + deviceStates +
                ", modemBalance=" + modemBalance +
                ", modemSignal=" + modemSignal +
                ", modemOperatorName=" + modemOperatorName +
                ", modemUpdate=" + modemUpdate +
                ", problem=" + problem +
                ", pointType=" + pointType +
                '}';
    }

    private int id;

    private String name;

    private String country;

    private String city;

    private String agent;

    @SerializedName(value = "sf")
    private int stateFlags;

    @SerializedName(value = "pf")
    private int propFlags;

    @SerializedName(value = "net")
    private int network;

    //сумма платежей за сегодн€ по данной точке

    @SerializedName(value = "dct")
    private long dayCashToday;

    @SerializedName(value = "m_blns")
    private long modemBalance;

    @SerializedName(value = "m_signal")
    private long modemSignal;

    @SerializedName(value = "m_oper")
    private String modemOperatorName;

    @SerializedName(value = "m_up")
    private Date modemUpdate;

    // device
    @SerializedName(value = "vs")
    private int validatorState;

    @SerializedName(value = "pc")
    private int printerState;

    /**
     * Primitive longs, so these two default to 0 rather than null, which is why the Long getters
     * above never return null.
     */
    @SerializedName(value = "lc")
    private long lastConnection;

    @SerializedName(value = "lp")
    private long lastPayment;

    @SerializedName(value = "cc")
    private int cashCount;

    @SerializedName(value = "cs")
    private long cashSum;

    @SerializedName(value = "adr")
    private String address;

    /**
     * Stays null until set, both on a new Point and when the JSON has no "cl" key.
     */
    @SerializedName(value = "cl")
    private List<Command> commandList;

    //состо€ние устройств
    @SerializedName(value = "ds")
    private Map<Short, DeviceState> deviceStates;
}
