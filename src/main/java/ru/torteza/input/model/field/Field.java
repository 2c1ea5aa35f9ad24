/*
 * The shared contract of every form field: each one reports its FieldType.
 */
package ru.torteza.input.model.field;

public interface Field {
    FieldType getType();
}
