/*
 * Holds one report row as long sums; apart from legal, which has a setter, the values can only be
 * filled reflectively, as by Gson or Java deserialisation, and otherwise read 0.
 */
package slat.model;

import java.io.Serializable;

/**
 * One row of the account flow report: a day (legal = "yyyy-MM-dd") or the summary row (legal =
 * TOTAL). Sums are in hundredths.
 */
public class AccountFlowResult implements Serializable {

    /**
     * Changing it makes rows serialised before the change fail to read with InvalidClassException.
     */
    static final long serialVersionUID = 1L;

    /**
     * Compare legal to this with equals, because a row read from data carries its own String
     * instance.
     */
    public static final String TOTAL = "total";

    private String legal;
    /**
     * All sums are hundredths: a value of 150075 means 1500.75, and a long keeps them exact where
     * a double would round.
     */
    private long totalStart;
    private long totalEnd;
    private long sumCommPs;
    private long sumWriteoff;
    private long sumWriteoffError;
    private long sumReturn;
    private long transferPopolnMe;
    private long transferPopolnI;
    private long transferFeeMe;
    private long transferFeeI;
    private long transferOverdraftBack;
    private long transferOverdraftI;
    private long transferOverdraftPercent;

    public String getLegal() {
        return legal;
    }

    /**
     * Takes any string unchecked, a date or TOTAL.
     */
    public void setLegal(String legal) {
        this.legal = legal;
    }

    public long getTotalStart() {
        return totalStart;
    }

    public long getTotalEnd() {
        return totalEnd;
    }

    public long getSumCommPs() {
        return sumCommPs;
    }

    public long getSumWriteoff() {
        return sumWriteoff;
    }

    public long getSumWriteoffError() {
        return sumWriteoffError;
    }

    public long getSumReturn() {
        return sumReturn;
    }

    public long getTransferPopolnMe() {
        return transferPopolnMe;
    }

    public long getTransferPopolnI() {
        return transferPopolnI;
    }

    public long getTransferFeeMe() {
        return transferFeeMe;
    }

    public long getTransferFeeI() {
        return transferFeeI;
    }

    public long getTransferOverdraftBack() {
        return transferOverdraftBack;
    }

    public long getTransferOverdraftI() {
        return transferOverdraftI;
    }

    public long getTransferOverdraftPercent() {
        return transferOverdraftPercent;
    }
}
