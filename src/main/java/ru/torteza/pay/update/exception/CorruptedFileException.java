package ru.torteza.pay.update.exception;

/**
 * A fetched file does not match its CRC, or list.xml cannot be read.
 */
public class CorruptedFileException extends UpdateException {

    public CorruptedFileException(String message) {
        super(true, message);
    }

    public CorruptedFileException(Throwable cause) {
        super(true, String.valueOf(cause), cause);
    }
}
