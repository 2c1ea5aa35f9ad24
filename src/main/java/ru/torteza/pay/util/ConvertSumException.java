package ru.torteza.pay.util;

/**
 * The text entered as a sum is not a number.
 */
public class ConvertSumException extends Exception {

    public ConvertSumException(Exception cause) {
        super(cause);
    }
}
