/*
 * Device failure raised to scenario steps. CardStep throws it when no smart card handler exists
 * and never shows it as an error.
 */
package ru.torteza.input.model.advanced.actions.hdw;

public class HardwareException extends Exception {
    public HardwareException(String message) {
        super(message);
    }

    public HardwareException(Throwable cause) {
        super(cause);
    }

    public HardwareException(String message, Throwable cause) {
        super(message, cause);
    }
}
