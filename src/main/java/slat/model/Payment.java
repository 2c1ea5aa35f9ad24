/*
 * Mutable bean filled before a payment is sent, using a no-arg constructor and setters.
 * comissionId has a setter but no getter, so it can be set but not read back through this class.
 */
package slat.model;

import java.util.Date;
import java.util.List;

/**
 * A payment as sent with pay and opay: the local id, creation date, service, sums in hundredths,
 * the commission id, the entered form values, the check number and flags.
 */
public class Payment {

    private int id;
    /**
     * java.util.Date is mutable and setDate keeps the given object, so changing that Date
     * afterwards changes this payment's date.
     */
    private Date date;
    private short serviceId;
    /**
     * Sums are ints in hundredths, so 12345 means 123.45 and the largest int, 2147483647, caps a
     * sum at 21474836.47.
     */
    private int sumIncome;
    private int sumOutcome;
    private int sumComm;
    private int sumProv;
    private int comissionId;
    private List<FormElement> form;
    /**
     * doc is a short, so check numbers above 32767 do not fit.
     */
    private short doc;
    private int flag;

    public Payment() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public short getServiceId() {
        return serviceId;
    }

    public void setServiceId(short serviceId) {
        this.serviceId = serviceId;
    }

    public int getSumIncome() {
        return sumIncome;
    }

    public void setSumIncome(int sumIncome) {
        this.sumIncome = sumIncome;
    }

    public int getSumOutcome() {
        return sumOutcome;
    }

    public void setSumOutcome(int sumOutcome) {
        this.sumOutcome = sumOutcome;
    }

    public int getSumComm() {
        return sumComm;
    }

    public void setSumComm(int sumComm) {
        this.sumComm = sumComm;
    }

    public int getSumProv() {
        return sumProv;
    }

    public void setSumProv(int sumProv) {
        this.sumProv = sumProv;
    }

    public void setComissionId(int comissionId) {
        this.comissionId = comissionId;
    }

    public List<FormElement> getForm() {
        return form;
    }

    /**
     * Keeps the caller's list rather than a copy, and a null list is stored as is.
     */
    public void setForm(List<FormElement> form) {
        this.form = form;
    }

    public short getDoc() {
        return doc;
    }

    public void setDoc(short doc) {
        this.doc = doc;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
