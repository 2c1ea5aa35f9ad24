package ru.torteza.input.model.field;

import java.io.Serializable;

/**
 * A field whose value is submitted under its id.
 */
public interface IdentityField extends Field, Serializable {
    String getId();
}
