package ru.torteza.pay.update.exception;

/**
 * list.xml changed on the store while files were fetched; the run starts again.
 */
public class ChangeStoreException extends UpdateException {

    public ChangeStoreException(String message) {
        super(true, message);
    }
}
