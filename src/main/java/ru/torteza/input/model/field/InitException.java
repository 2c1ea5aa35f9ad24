/*
 * A checked error raised while initialising fields; it carries only a message.
 */
package ru.torteza.input.model.field;

public class InitException extends Exception {
    public InitException(String message) {
        super(message);
    }
}
