/*
 * A checked parsing error that holds either a message or a wrapped cause; ScenarioParser wraps
 * runtime failures in it.
 */
package ru.torteza.parser;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(Exception cause) {
        super(cause);
    }
}
