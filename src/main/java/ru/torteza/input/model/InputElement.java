package ru.torteza.input.model;

import java.io.Serializable;

/**
 * One entered value of a form: key and its title, value and its title, the raw value and flags.
 */
public class InputElement implements Serializable {

    static final long serialVersionUID = 1L;

    private String key;
    private String keyTitle;
    private String value;
    private String valueTitle;
    private String originalValue;
    private int flags;

    public InputElement(String key, String keyTitle, String value) {
        this.key = key;
        this.keyTitle = keyTitle;
        this.value = value;
    }
}
