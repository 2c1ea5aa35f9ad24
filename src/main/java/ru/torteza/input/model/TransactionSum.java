package ru.torteza.input.model;

import java.io.Serializable;

/**
 * A sum in major units (as written in forms and sent by the server, e.g. 12.5).
 */
public class TransactionSum implements Serializable {
    private float sum;

    public TransactionSum(float sum) {
        this.sum = sum;
    }

    /**
     * The sum in minor units: 12.5 gives 1250.
     */
    public int getSum() {
        return Math.round(sum * 100);
    }

    @Override
    public String toString() {
        return Float.toString(sum);
    }
}
