/*
 * An identity formatter, used as TextField's default for both view and data formatting.
 */
package ru.torteza.input.model.field.text;

public class VoidFormatter implements Formatter {
    @Override
    public String format(String value) {
        return value;
    }
}
