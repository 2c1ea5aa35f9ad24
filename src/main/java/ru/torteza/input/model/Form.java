package ru.torteza.input.model;

import java.io.Serializable;

import ru.torteza.input.model.field.ScreenSequence;

/**
 * A universal form.
 */
public class Form implements Serializable {
    private final String id;
    private final ScreenSequence screenSequence;

    public Form(String id, ScreenSequence screenSequence) {
        this.id = id;
        this.screenSequence = screenSequence;
    }

    public String getId() {
        return id;
    }

    public ScreenSequence getScreenSequence() {
        return screenSequence;
    }
}
