/*
 * An identity filter and TextField's default: every typed character is kept.
 */
package ru.torteza.input.model.field.text;

public class VoidFilter implements Filter {
    @Override
    public String filter(String typed) {
        return typed;
    }
}
