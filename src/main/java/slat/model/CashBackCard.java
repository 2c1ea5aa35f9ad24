package slat.model;

import java.io.Serializable;

/**
 * A cash-back card issued for a payment: its pin, nominal in hundredths, currency and status
 * (an index into the cbc_state array).
 */
public class CashBackCard implements Serializable {

    static final long serialVersionUID = 1L;

    private String pin;
    private int nominal;
    private String currency;
    private int status;

    public String getPin() {
        return pin;
    }

    public int getNominal() {
        return nominal;
    }

    public String getCurrency() {
        return currency;
    }

    public int getStatus() {
        return status;
    }
}
