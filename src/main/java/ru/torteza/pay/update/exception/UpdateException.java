package ru.torteza.pay.update.exception;

/**
 * An update run failed. repeatable tells whether running it again may succeed (the store changed
 * or a file came corrupted) or not (the store or a file is missing or unusable).
 */
public class UpdateException extends Exception {

    private final boolean repeatable;

    public UpdateException(boolean repeatable, String message) {
        super(message);
        this.repeatable = repeatable;
    }

    protected UpdateException(boolean repeatable, String message, Throwable cause) {
        super(message, cause);
        this.repeatable = repeatable;
    }
}
