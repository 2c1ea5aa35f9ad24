/*
 * Currency value with a code, nominal and rate, fixed at construction because there are no
 * setters. Nominal and rate are floats and carry float rounding.
 */
package slat.model;

/**
 * A currency code with its nominal and exchange rate.
 */
public class Currency {

    private String currency;
    private float nominal;
    private float rate;

    public Currency(String currency, float nominal, float rate) {
        this.currency = currency;
        this.nominal = nominal;
        this.rate = rate;
    }

    public String getCurrency() {
        return currency;
    }

    public float getNominal() {
        return nominal;
    }

    public float getRate() {
        return rate;
    }
}
