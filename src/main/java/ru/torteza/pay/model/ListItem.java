package ru.torteza.pay.model;

/**
 * One row of a service menu; its text is toString, a click runs process.
 */
public interface ListItem {
    void process();
}
