/*
 * Carries one payment between the database, the queue tasks and the screens. The long constructor
 * rebuilds a stored row: it first runs the short constructor for the form-level fields, turning
 * the two short flags into booleans, and then sets the ids, dates and states. The short
 * constructor leaves id, processingId and every state field at zero and the dates at null until
 * setters fill them. The class is Serializable, so serializing an item also writes the form list,
 * whose elements must be serializable for that to succeed.
 */
package ru.torteza.pay.db;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import ru.torteza.input.model.InputElement;

/**
 * One row of the local "operations" table with its form attributes. Sums are in minor units.
 * Rows built from server search results also carry the cash, change and point fields.
 */
public class PayItem implements Serializable {
    private long id;
    private long pid;
    /**
     * Stays zero until the server gives an id; ProcessPaymentTask treats any value above zero as
     * already sent and only asks for its state.
     */
    private long processingId;
    private short doc;
    private Date created;
    private Date updated;
    private Date cancel;
    private short serviceId;
    private String serviceName;
    private String checkName;
    private String account;
    private List<InputElement> form;
    private int commissionId;
    /**
     * Sums are whole minor units held in an int, so a sum of 150.25 in the major unit is stored as
     * 15025, and the largest sum that can be held is 2147483647 minor units.
     */
    private int sumIncome;
    private int sumOutcome;
    private int sumComm;
    private String comment;
    private short srvState;
    private short srvSubstate;
    private short srvError;
    private short localState;
    private short localError;
    private int sumProv;
    /**
     * When processingId is still zero, this flag makes ProcessPaymentTask take the online send
     * path instead of the offline one.
     */
    private boolean online;
    private boolean encashment;
    private int flag;
    /**
     * The cash, change and point fields are filled only through setters and no constructor sets
     * them, so an item built from a local row keeps 0 and null in them.
     */
    private int sumCash;
    private int sumChange;
    private int pointId;
    private String pointName;
    private boolean cbc;

    /**
     * Rebuilds a stored row; isOnline and isEncashment arrive as shorts, where 0 means false and
     * any other value, such as 1 or -1, means true.
     */
    public PayItem(long id, long pid, long processingId, short doc, Date created, Date updated, Date cancel,
                   short serviceId, String serviceName, String checkName, String account, List<InputElement> form,
                   int commissionId, int sumIncome, int sumOutcome, int sumComm, String comment, short srvState,
                   short srvSubstate, short srvError, short localState, short localError, int sumProv,
                   short isOnline, short isEncashment, int flag) {
        // Reuses the new-payment constructor for the shared fields, so only the fields that exist
        // for stored rows are set after it.
        this(serviceId, serviceName, checkName, account, form, commissionId, sumIncome, sumOutcome, sumComm, sumProv,
                comment, isOnline != 0, isEncashment != 0, flag);
        this.id = id;
        this.pid = pid;
        this.processingId = processingId;
        this.doc = doc;
        this.created = created;
        this.updated = updated;
        this.cancel = cancel;
        this.srvState = srvState;
        this.srvSubstate = srvSubstate;
        this.srvError = srvError;
        this.localState = localState;
        this.localError = localError;
    }

    /**
     * A new payment that is not stored yet.
     */
    public PayItem(short serviceId, String serviceName, String checkName, String account, List<InputElement> form,
                   int commissionId, int sumIncome, int sumOutcome, int sumComm, int sumProv, String comment,
                   boolean online, boolean encashment, int flag) {
        // Every argument is kept as given; form is the same list object the caller passed in, so
        // later changes to that list show through getForm().
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.checkName = checkName;
        this.account = account;
        this.form = form;
        this.commissionId = commissionId;
        this.sumIncome = sumIncome;
        this.sumOutcome = sumOutcome;
        this.sumComm = sumComm;
        this.sumProv = sumProv;
        this.comment = comment;
        this.online = online;
        this.encashment = encashment;
        this.flag = flag;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProcessingId() {
        return processingId;
    }

    /**
     * Setting a value above zero moves the item from the send path to the state check in
     * ProcessPaymentTask.
     */
    public void setProcessingId(long processingId) {
        this.processingId = processingId;
    }

    public short getDoc() {
        return doc;
    }

    public void setDoc(short doc) {
        this.doc = doc;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public short getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCheckName() {
        return checkName;
    }

    public String getAccount() {
        return account;
    }

    public List<InputElement> getForm() {
        return form;
    }

    public int getCommissionId() {
        return commissionId;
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

    public String getComment() {
        return comment;
    }

    public short getSrvState() {
        return srvState;
    }

    /**
     * The server state, substate and error can change after construction, while the local state
     * and error are set only by the long constructor.
     */
    public void setSrvState(short srvState) {
        this.srvState = srvState;
    }

    public short getSrvSubstate() {
        return srvSubstate;
    }

    public void setSrvSubstate(short srvSubstate) {
        this.srvSubstate = srvSubstate;
    }

    public short getSrvError() {
        return srvError;
    }

    public void setSrvError(short srvError) {
        this.srvError = srvError;
    }

    public short getLocalState() {
        return localState;
    }

    public short getLocalError() {
        return localError;
    }

    public int getSumProv() {
        return sumProv;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isEncashment() {
        return encashment;
    }

    public int getFlag() {
        return flag;
    }

    public int getSumCash() {
        return sumCash;
    }

    public void setSumCash(int sumCash) {
        this.sumCash = sumCash;
    }

    public int getSumChange() {
        return sumChange;
    }

    public void setSumChange(int sumChange) {
        this.sumChange = sumChange;
    }

    public int getPointId() {
        return pointId;
    }

    public void setPointId(int pointId) {
        this.pointId = pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setCbc(boolean cbc) {
        this.cbc = cbc;
    }
}
