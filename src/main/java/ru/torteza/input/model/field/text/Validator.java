/*
 * Decides whether a whole entered value is acceptable. RegexValidator and NumericRangeValidator
 * both return false on null rather than throwing.
 */
package ru.torteza.input.model.field.text;

import java.io.Serializable;

public interface Validator extends Serializable {
    boolean validate(String value);
}
