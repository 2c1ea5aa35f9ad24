/*
 * Serializable row of the dealer fee report. Only service has a setter; count and the sums have
 * getters only, so in a new instance they stay 0.
 */
package slat.model;

import java.io.Serializable;

/**
 * One row of the dealer fee report, per service, plus a summary row with service "total". Sums
 * are in hundredths.
 */
public class DealerFeeResult implements Serializable {

    /**
     * The fixed serialVersionUID keeps stored rows readable while the fields stay compatible.
     */
    static final long serialVersionUID = 1L;

    private String service;
    /**
     * The count is an int, but each sum below is a long, so totals above 2147483647 hundredths
     * still fit.
     */
    private int cnt;
    private long sumIncome;
    private long sumOutcome;
    private long sumComm;
    private long sumFee;
    private long sumFeeComm;
    private long sumCommPs;
    private long sumCommPs2;
    private long intFee;
    private long totalFee;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getCnt() {
        return cnt;
    }

    public long getSumIncome() {
        return sumIncome;
    }

    public long getSumOutcome() {
        return sumOutcome;
    }

    public long getSumComm() {
        return sumComm;
    }

    public long getSumFee() {
        return sumFee;
    }

    public long getSumFeeComm() {
        return sumFeeComm;
    }

    public long getSumCommPs() {
        return sumCommPs;
    }

    public long getSumCommPs2() {
        return sumCommPs2;
    }

    public long getIntFee() {
        return intFee;
    }

    public long getTotalFee() {
        return totalFee;
    }
}
