package ru.torteza.input.model.field.text;

import java.io.Serializable;

/**
 * Changes an entered value before it is used.
 */
public interface Modificator extends Serializable {
    String modify(String value);
}
