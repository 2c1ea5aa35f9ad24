package ru.torteza.input.model.field.text;

import java.io.Serializable;

/**
 * Cuts what may not be typed into a field out of the typed text.
 */
public interface Filter extends Serializable {
    String filter(String typed);
}
