/*
 * Read-only record of a payment as the server reports it. The constructor sets all sixteen fields
 * and only getters follow, so no field is reassigned after construction.
 */
package slat.model;

/**
 * A payment as the server reports it (payments_id1, search_new): created in epoch milliseconds,
 * sums in hundredths, and its server state (never null; its id is the payment's processing id).
 */
public class PayItem {

    private long id;
    private long created;
    private short serviceId;
    private String name;
    private String account;
    private int sumIncome;
    private int sumOutcome;
    private int sumComm;
    private int sumProv;
    private short doc;
    private PaymentState paymentState;
    private int sumCash;
    private int sumChange;
    private int pointId;
    private String pointName;
    private boolean cbc;

    /**
     * Arguments are positional, and seven of them are ints (the six sums and pointId). Swapping
     * two of them compiles without error but stores wrong values, so callers must follow the field
     * order exactly.
     */
    public PayItem(long id, long created, short serviceId, String name, String account, int sumIncome,
            int sumOutcome, int sumComm, int sumProv, short doc, PaymentState paymentState, int sumCash,
            int sumChange, int pointId, String pointName, boolean cbc) {
        this.id = id;
        this.created = created;
        this.serviceId = serviceId;
        this.name = name;
        this.account = account;
        this.sumIncome = sumIncome;
        this.sumOutcome = sumOutcome;
        this.sumComm = sumComm;
        this.sumProv = sumProv;
        this.doc = doc;
        this.paymentState = paymentState;
        this.sumCash = sumCash;
        this.sumChange = sumChange;
        this.pointId = pointId;
        this.pointName = pointName;
        this.cbc = cbc;
    }

    public long getId() {
        return id;
    }

    public long getCreated() {
        return created;
    }

    public short getServiceId() {
        return serviceId;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public int getSumIncome() {
        return sumIncome;
    }

    public int getSumOutcome() {
        return sumOutcome;
    }

    public int getSumComm() {
        return sumComm;
    }

    public int getSumProv() {
        return sumProv;
    }

    public short getDoc() {
        return doc;
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public int getSumCash() {
        return sumCash;
    }

    public int getSumChange() {
        return sumChange;
    }

    public int getPointId() {
        return pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public boolean getCbc() {
        return cbc;
    }

    @Override
    public String toString() {
        // Prints only id, created, serviceId, account, sumIncome, sumOutcome and paymentState, the
        // last through PaymentState.toString. For example, id 7, created 1000, serviceId 3,
        // account "42", sumIncome 500, sumOutcome 480 and a null state give PayItem{id=7,
        // created=1000, serviceId=3, account=42, sumIncome=500, sumOutcome=480,
        // paymentState=null}.
        return "PayItem{" + "id=" + id + ", created=" + created + ", serviceId=" + serviceId + ", account=" + account
                + ", sumIncome=" + sumIncome + ", sumOutcome=" + sumOutcome + ", paymentState=" + paymentState + '}';
    }
}
