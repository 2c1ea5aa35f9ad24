/*
 * Builds its element from four attributes that may be set in any order. Each setter stores its
 * attribute and replaces the element with a new one made of all four. After any setter the element
 * reflects the latest values, with null for attributes not yet set.
 */
package ru.torteza.pay.gui.pay.common;

import ru.torteza.input.model.InputElement;

/**
 * A hidden value read from a form's "set" element, filled in attribute by attribute.
 */
public class SetField extends InputSetField {

    private static final long serialVersionUID = 1L;

    private String key;
    private String keyTitle;
    private String value;
    private String valueTitle;

    public SetField() {
    }

    public void setKey(String key) {
        this.key = key;
        update();
    }

    public void setKeyTitle(String keyTitle) {
        this.keyTitle = keyTitle;
        update();
    }

    public void setValue(String value) {
        this.value = value;
        update();
    }

    public void setValueTitle(String valueTitle) {
        this.valueTitle = valueTitle;
        update();
    }

    private void update() {
        setInputElement(new InputElement(key, keyTitle, value, valueTitle));
    }
}
