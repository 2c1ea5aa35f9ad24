/*
 * Reshapes a value for display or for submission; TextField keeps one of each.
 */
package ru.torteza.input.model.field.text;

import java.io.Serializable;

public interface Formatter extends Serializable {
    String format(String value);
}
