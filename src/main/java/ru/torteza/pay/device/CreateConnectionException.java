/*
 * Checked error for a printer link that cannot be opened, optionally wrapping the underlying
 * cause.
 */
package ru.torteza.pay.device;

public class CreateConnectionException extends Exception {

    public CreateConnectionException(String message) {
        super(message);
    }

    public CreateConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
