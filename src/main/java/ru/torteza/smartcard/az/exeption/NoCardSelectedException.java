/*
 * Unchecked exception, an IllegalArgumentException subtype, carrying only a message.
 */
package ru.torteza.smartcard.az.exeption;

public class NoCardSelectedException extends IllegalArgumentException {

    public NoCardSelectedException(String s) {
        super(s);
    }
}
