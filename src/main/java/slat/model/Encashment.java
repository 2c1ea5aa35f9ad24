package slat.model;

import java.util.Date;

/**
 * An encashment (cash withdrawal from the point) sent with encash: the local id, when, the amount
 * taken, whether it was partial and the rests in hundredths.
 */
public class Encashment {

    private int id;
    private Date date;
    private int amount;
    private String comment;
    private boolean partial;
    private int incomeRest;
    private int rest;

    public Encashment(int id, Date date, int amount, String comment, boolean partial, int incomeRest, int rest) {
        this.id = id;
        this.date = date;
        this.amount = amount;
        this.comment = comment;
        this.partial = partial;
        this.incomeRest = incomeRest;
        this.rest = rest;
    }
}
