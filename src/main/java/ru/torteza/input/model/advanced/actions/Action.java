package ru.torteza.input.model.advanced.actions;

import java.io.Serializable;
import java.util.List;

/**
 * What a button or event of a given type does: its steps in order.
 */
public class Action implements Serializable {
    private final String type;
    private final String title;
    private final List<Step> sequence;

    public Action(String type, String title, List<Step> sequence) {
        this.type = type;
        this.title = title;
        this.sequence = sequence;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<Step> getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return type + sequence;
    }
}
