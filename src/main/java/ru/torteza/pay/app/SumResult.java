package ru.torteza.pay.app;

/**
 * The three sums of a payment, in minor units: what the client pays in, what goes to the
 * service, and the commission between them.
 */
public class SumResult {
    private final int sumIn;
    private final int sumOut;
    private final int sumComm;

    public SumResult(int sumIn, int sumOut, int sumComm) {
        this.sumIn = sumIn;
        this.sumOut = sumOut;
        this.sumComm = sumComm;
    }

    public int getSumIn() {
        return sumIn;
    }

    public int getSumOut() {
        return sumOut;
    }

    public int getSumComm() {
        return sumComm;
    }
}
