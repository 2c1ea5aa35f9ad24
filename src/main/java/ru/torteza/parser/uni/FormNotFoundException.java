/*
 * Checked exception that FormStore throws for a missing or unreadable form file.
 */
package ru.torteza.parser.uni;

public class FormNotFoundException extends Exception {
    public FormNotFoundException(String message) {
        super(message);
    }

    public FormNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
