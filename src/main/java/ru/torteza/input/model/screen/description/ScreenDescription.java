package ru.torteza.input.model.screen.description;

import java.io.Serializable;

import ru.torteza.input.model.field.FieldSequence;

/**
 * One screen: its title, its decor (universal forms) or type (scenario screens, e.g. "digital",
 * "selector/list", "confirm", "info", "void") and its fields.
 */
public class ScreenDescription implements Serializable {
    private final String type;
    private final FieldSequence sequence;
    private String title;
    private String decor;

    public ScreenDescription(String type, FieldSequence sequence) {
        this.type = type;
        this.sequence = sequence;
    }

    public String getType() {
        return type;
    }

    public FieldSequence getSequence() {
        return sequence;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDecor(String decor) {
        this.decor = decor;
    }

    @Override
    public String toString() {
        return type + ":" + title + sequence.getFields();
    }
}
