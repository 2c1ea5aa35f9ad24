package ru.torteza.input.model.advanced.actions.request;

/**
 * Reply to an advanced request: the server's and the service's error codes (0 = none).
 */
public class Response<T> {

    private int serverError;
    private int serviceError;

    public int getServerError() {
        return serverError;
    }

    public int getServiceError() {
        return serviceError;
    }
}
