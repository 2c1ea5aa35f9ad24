/*
 * The key set of a Keyboard; Keyboard's toString prints it first.
 */
package ru.torteza.input.model.field.text;

public enum KeyboardType {
    Digital, Any, Letter
}
