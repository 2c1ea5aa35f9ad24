package ru.torteza.input.model;

import java.util.HashMap;
import java.util.Map;

import ru.torteza.input.model.field.InitException;

/**
 * What form fields are initialised against: the payer's stored values, then other parameters
 * (may be null). No field of the form format depends on the currency or its rate.
 */
public class ModelEnvironment {
    private final Map<String, String> values = new HashMap<>();

    public ModelEnvironment(Map<String, String> payerState, String currency, double rate, Map<String, String> params) {
        if (params != null) {
            values.putAll(params);
        }
        if (payerState != null) {
            values.putAll(payerState);
        }
    }

    /**
     * Fills the ${key} placeholders of a template; a key without a value fails.
     */
    public String resolve(String template) throws InitException {
        if (template == null || !template.contains("${")) {
            return template;
        }
        String probe = template;
        for (String key : values.keySet()) {
            probe = probe.replace("${" + key + "}", "");
        }
        if (probe.contains("${")) {
            throw new InitException("No value for " + template);
        }
        return StoreHelper.fill(template, values);
    }
}
