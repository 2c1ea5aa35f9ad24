package ru.torteza.input.model.screen;

import java.io.Serializable;

/**
 * A device event; type 0 is "card inserted".
 */
public class Event implements Serializable {
    private final int type;

    public Event(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
