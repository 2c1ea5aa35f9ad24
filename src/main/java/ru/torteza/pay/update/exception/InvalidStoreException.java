package ru.torteza.pay.update.exception;

/**
 * The store or the local update directory cannot be used: no store parameters from the server, a
 * directory or file that cannot be created.
 */
public class InvalidStoreException extends UpdateException {

    public InvalidStoreException(String message) {
        super(false, message);
    }

    public InvalidStoreException(String message, Throwable cause) {
        super(false, message, cause);
    }
}
