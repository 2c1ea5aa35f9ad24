package ru.torteza.input.model;

import java.io.Serializable;

/**
 * A value the terminal fills in before a scenario starts; the key is the data key it is stored under.
 */
public class PrefillItem implements Serializable {
    private String key;

    public PrefillItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
