package ru.torteza.pay.update.exception;

/**
 * The update store cannot be set up (no URL or context, a bad point, a TLS or URL error).
 */
public class CreateStoreException extends UpdateException {

    public CreateStoreException(String message) {
        super(false, message);
    }

    public CreateStoreException(Throwable cause) {
        super(false, String.valueOf(cause), cause);
    }
}
