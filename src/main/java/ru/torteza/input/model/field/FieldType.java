/*
 * The kinds a field reports through getType, such as Letter for TextField and Numeric for
 * NumericField.
 */
package ru.torteza.input.model.field;

public enum FieldType {
    Letter, Numeric, Selector, CheckBox, Date, Set
}
