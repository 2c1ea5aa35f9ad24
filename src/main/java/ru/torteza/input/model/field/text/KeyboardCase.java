/*
 * The letter case a Keyboard starts in; Keyboard's short constructor picks Lower.
 */
package ru.torteza.input.model.field.text;

public enum KeyboardCase {
    Upper, Lower
}
