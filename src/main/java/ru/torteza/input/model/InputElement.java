package ru.torteza.input.model;

import java.io.Serializable;

/**
 * One named value of a payment. Its fields are also the JSON names used by the server:
 * key, keyTitle, value, valueTitle, originalValue, flags.
 */
public class InputElement implements Serializable {
    private String key;
    private String keyTitle;
    private String value;
    private String valueTitle;
    /**
     * The raw value (e.g. the data written to a smart card); when absent the value stands for it.
     */
    private String originalValue;
    /**
     * Bits; 1: not listed on confirmation screens.
     */
    private int flags;

    /**
     * The value is its own title (as a value stored without one reads back; the default check
     * prints titles).
     */
    public InputElement(String key, String keyTitle, String value) {
        this.key = key;
        this.keyTitle = keyTitle;
        this.value = value;
        this.valueTitle = value;
    }

    public InputElement(String key, String keyTitle, String value, String valueTitle) {
        this(key, keyTitle, value);
        this.valueTitle = valueTitle;
    }

    public String getKey() {
        return key;
    }

    public String getKeyTitle() {
        return keyTitle;
    }

    public void setKeyTitle(String keyTitle) {
        this.keyTitle = keyTitle;
    }

    public String getValue() {
        return value;
    }

    public String getValueTitle() {
        return valueTitle;
    }

    public String getOriginalValue() {
        return originalValue != null ? originalValue : value;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
