/*
 * Pairs a form's fixed input elements with its ordered screens. Both lists are stored as passed
 * and returned as the same objects, so callers share them with this sequence.
 */
package ru.torteza.input.model.field;

import java.io.Serializable;
import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.screen.description.ScreenDescription;

/**
 * A form's fixed hidden values and its screens.
 */
public class ScreenSequence implements Serializable {
    /**
     * These are the fixed hidden values that go with the form rather than fields shown on a
     * screen.
     */
    private final List<InputElement> fields;
    private final List<ScreenDescription> screens;

    public ScreenSequence(List<InputElement> fields, List<ScreenDescription> screens) {
        this.fields = fields;
        this.screens = screens;
    }

    public List<InputElement> getFields() {
        return fields;
    }

    public List<ScreenDescription> getScreens() {
        return screens;
    }
}
