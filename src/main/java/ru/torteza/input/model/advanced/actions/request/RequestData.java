package ru.torteza.input.model.advanced.actions.request;

import java.util.Map;

/**
 * An advanced request to the server (adv-data): the service, the provider, the function and its
 * parameters.
 */
public class RequestData {

    private short idService;
    private Short idProvider;
    private String function;
    private Map<String, String> params;

    public RequestData() {
    }

    public void setIdService(short idService) {
        this.idService = idService;
    }

    public void setIdProvider(Short idProvider) {
        this.idProvider = idProvider;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
