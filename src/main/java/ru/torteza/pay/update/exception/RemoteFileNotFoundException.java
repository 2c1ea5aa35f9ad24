package ru.torteza.pay.update.exception;

/**
 * The store has no such file (HTTP 404).
 */
public class RemoteFileNotFoundException extends UpdateException {

    public RemoteFileNotFoundException(String message) {
        super(false, message);
    }
}
