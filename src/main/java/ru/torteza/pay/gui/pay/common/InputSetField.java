/*
 * Wraps one InputElement as an IdentityField of type Set whose id is the element's key. The
 * protected no-argument constructor and setter let a subclass fill in the element later. Until
 * then getId returns null.
 */
package ru.torteza.pay.gui.pay.common;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.field.FieldType;
import ru.torteza.input.model.field.IdentityField;

/**
 * A fixed hidden value of a form as a field: it is submitted as its element, unchanged.
 */
public class InputSetField implements IdentityField {

    private static final long serialVersionUID = 1L;

    private InputElement inputElement;

    public InputSetField(InputElement inputElement) {
        this.inputElement = inputElement;
    }

    protected InputSetField() {
    }

    public InputElement getInputElement() {
        return inputElement;
    }

    protected void setInputElement(InputElement inputElement) {
        this.inputElement = inputElement;
    }

    @Override
    public FieldType getType() {
        return FieldType.Set;
    }

    @Override
    public String getId() {
        return inputElement != null ? inputElement.getKey() : null;
    }

    @Override
    public String toString() {
        return getType() + ":" + inputElement;
    }
}
