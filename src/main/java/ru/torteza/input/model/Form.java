/*
 * Wraps the screen sequence that a form is shown through; the reference is fixed at construction
 * and cannot be replaced.
 */
package ru.torteza.input.model;

import java.io.Serializable;

import ru.torteza.input.model.field.ScreenSequence;

/**
 * A universal form.
 */
public class Form implements Serializable {
    private final ScreenSequence screenSequence;

    public Form(ScreenSequence screenSequence) {
        this.screenSequence = screenSequence;
    }

    public ScreenSequence getScreenSequence() {
        return screenSequence;
    }
}
