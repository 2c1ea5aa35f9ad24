package ru.torteza.input.model.advanced.actions.request;

import ru.torteza.input.model.Data;

/**
 * Sends a scenario's server requests (op "advanced"); any failure to get an answer is thrown.
 */
public interface ServerConnector {
    Response<Data> request(RequestData requestData) throws Exception;
}
