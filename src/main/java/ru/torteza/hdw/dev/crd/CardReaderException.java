/*
 * Checked exception, carrying only a message, that CardReader and IcApi methods declare.
 */
package ru.torteza.hdw.dev.crd;

public class CardReaderException extends Exception {

    public CardReaderException(String message) {
        super(message);
    }
}
