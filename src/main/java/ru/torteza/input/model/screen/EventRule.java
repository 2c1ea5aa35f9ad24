package ru.torteza.input.model.screen;

import java.io.Serializable;

/**
 * Runs the screen's action with the given id when the event occurs.
 */
public class EventRule implements Serializable {
    private final Event event;
    private final String actionId;

    public EventRule(Event event, String actionId) {
        this.event = event;
        this.actionId = actionId;
    }

    public Event getEvent() {
        return event;
    }

    public String getActionId() {
        return actionId;
    }

    @Override
    public String toString() {
        return event.getType() + "->" + actionId;
    }
}
