package ru.torteza.input.model;

import java.io.Serializable;
import java.util.List;

/**
 * Values returned for a form or request: the elements and an optional sum.
 */
public class Data implements Serializable {

    static final long serialVersionUID = 1L;

    private List<InputElement> elements;
    private TransactionSum sum;

    public Data() {
    }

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
}
