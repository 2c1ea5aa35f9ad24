/*
 * Holds a server reply to a RequestData: two error codes, an optional message and the typed
 * payload. RequestStep treats it as a success only when both codes are zero.
 */
package ru.torteza.input.model.advanced.actions.request;

/**
 * The answer to a RequestData: 0/0 errors mean success; JSON names serverError, serviceError,
 * message, data.
 */
public class Response<T> {
    private int serverError;
    private int serviceError;
    /**
     * Shown in the error dialog when present; otherwise the two codes are shown.
     */
    private String message;
    private T data;

    public Response(int serverError, int serviceError, String message, T data) {
        this.serverError = serverError;
        this.serviceError = serviceError;
        this.message = message;
        this.data = data;
    }

    public int getServerError() {
        return serverError;
    }

    public int getServiceError() {
        return serviceError;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
