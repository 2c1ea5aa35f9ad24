package ru.torteza.pay.gui.encashment;

import java.util.Date;

/**
 * One local encashment row. Sums are in hundredths. A processing id of 0 or less means the server
 * has not accepted it yet.
 */
public class EncashmentItem {

    private long id;
    private Date date;
    private long amount;
    private long rest;
    private long incomeRest;
    private long processingId;

    public EncashmentItem(Date date, long amount, long rest, long incomeRest) {
        this(0, date, amount, rest, incomeRest, 0);
    }

    public EncashmentItem(long id, Date date, long amount, long rest, long incomeRest, long processingId) {
        this.id = id;
        this.date = date;
        this.amount = amount;
        this.rest = rest;
        this.incomeRest = incomeRest;
        this.processingId = processingId;
    }

    public long getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public long getAmount() {
        return amount;
    }

    public long getRest() {
        return rest;
    }

    public long getIncomeRest() {
        return incomeRest;
    }

    public long getProcessingId() {
        return processingId;
    }

    /**
     * Partial when money was left in the terminal after the collection.
     */
    public boolean isPartial() {
        return rest > 0;
    }

    @Override
    public String toString() {
        return "EncashmentItem{id=" + id + ", date=" + date + ", amount=" + amount + ", rest=" + rest
                + ", incomeRest=" + incomeRest + ", processingId=" + processingId + "}";
    }
}
