package ru.torteza.hdwbridge.sc;

import java.util.Map;

/**
 * An operation asked of a smart-card processor, with its parameters.
 */
public interface CardOperation {

    Map<String, String> getParams();
}
