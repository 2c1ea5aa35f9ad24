/*
 * Holds the elements returned by a card processor or a server request, plus an optional sum.
 * ActionContext.putAll stores each element in the run's data under its key, and RequestStep uses
 * an empty Data when a successful answer has none.
 */
package ru.torteza.input.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Elements returned by a card or the server, with an optional fixed sum.
 */
public class Data implements Serializable {
    private List<InputElement> elements;
    private TransactionSum sum;

    /**
     * Starts with an empty, mutable list, so callers can add elements.
     */
    public Data() {
        this(new ArrayList<InputElement>());
    }

    /**
     * Keeps the given list itself; a null list is allowed, and putAll skips it.
     */
    public Data(List<InputElement> elements) {
        this.elements = elements;
    }

    public List<InputElement> getElements() {
        return elements;
    }

    public TransactionSum getSum() {
        return sum;
    }

    public void setSum(TransactionSum sum) {
        this.sum = sum;
    }

    @Override
    public String toString() {
        return "Data" + elements + (sum == null ? "" : ", sum=" + sum);
    }
}
