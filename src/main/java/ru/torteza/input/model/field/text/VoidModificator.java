/*
 * An identity modificator and TextField's default: each value, null included, passes through
 * unchanged.
 */
package ru.torteza.input.model.field.text;

public class VoidModificator implements Modificator {
    @Override
    public String modify(String value) {
        return value;
    }
}
