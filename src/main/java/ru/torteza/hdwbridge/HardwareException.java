/*
 * Checked exception that BaseSmartCardProcessor methods throw, built from a message or a wrapped
 * cause.
 */
package ru.torteza.hdwbridge;

public class HardwareException extends Exception {

    public HardwareException(String message) {
        super(message);
    }

    public HardwareException(Throwable cause) {
        super(cause);
    }
}
