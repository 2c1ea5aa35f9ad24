package ru.torteza.pay.srv;

/**
 * A request to the server failed: no connection, an HTTP code other than 200 or a client that
 * could not be built.
 */
public class ConnectorException extends Exception {

    public ConnectorException(String message) {
        super(message);
    }

    public ConnectorException(Throwable cause) {
        super(cause);
    }
}
