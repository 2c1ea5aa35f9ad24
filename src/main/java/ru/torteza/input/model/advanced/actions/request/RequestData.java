/*
 * Describes one server function call. RequestStep sets the service id from the context, the
 * function name and the filled parameters, then passes the object to the connector. The fields are
 * mutable and are set through setters after the no-argument constructor.
 */
package ru.torteza.input.model.advanced.actions.request;

import java.io.Serializable;
import java.util.Map;

/**
 * A server function call of a service; sent as JSON (idService, idProvider, function, params).
 */
public class RequestData implements Serializable {
    private short idService;
    /**
     * Boxed so that it can stay null; RequestStep does not set it.
     */
    private Short idProvider;
    private String function;
    /**
     * RequestStep stores values here that CallStep.params has already filled from ${key}
     * templates.
     */
    private Map<String, String> params;

    public short getIdService() {
        return idService;
    }

    public void setIdService(short idService) {
        this.idService = idService;
    }

    public Short getIdProvider() {
        return idProvider;
    }

    public void setIdProvider(Short idProvider) {
        this.idProvider = idProvider;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return idService + ":" + function + params;
    }
}
