/*
 * Checked error raised when a printer driver cannot be created.
 */
package ru.torteza.pay.device.printerV2.base;

public class CreatingException extends Exception {

    public CreatingException(String message) {
        super(message);
    }
}
