package ru.torteza.input.model;

import java.io.Serializable;

/**
 * A sum given in major units, read in minor units (hundredths).
 */
public class TransactionSum implements Serializable {

    static final long serialVersionUID = 1L;

    private float sum;

    public TransactionSum(float sum) {
        this.sum = sum;
    }

    public int getSum() {
        return Math.round(sum * 100);
    }
}
