/*
 * Bundles one scenario screen: what it shows, the actions its buttons pick by type through
 * ActionMap, and the rules for device events. All four parts are fixed at construction, and
 * Scenario keeps the screens by id.
 */
package ru.torteza.input.model.advanced;

import java.io.Serializable;
import java.util.List;

import ru.torteza.input.model.advanced.actions.ActionMap;
import ru.torteza.input.model.screen.EventRule;
import ru.torteza.input.model.screen.description.ScreenDescription;

/**
 * A scenario screen: what it shows, the actions its buttons fire and the rules for device events.
 */
public class ScenarioScreen implements Serializable {
    private final String id;
    private final ScreenDescription description;
    /**
     * Searched by action type; when several actions share a type, getActionByType returns the
     * first one.
     */
    private final ActionMap actionMap;
    private final List<EventRule> eventsMap;

    public ScenarioScreen(String id, ScreenDescription description, ActionMap actionMap, List<EventRule> eventsMap) {
        this.id = id;
        this.description = description;
        this.actionMap = actionMap;
        this.eventsMap = eventsMap;
    }

    public ScreenDescription getDescription() {
        return description;
    }

    public ActionMap getActionMap() {
        return actionMap;
    }

    public List<EventRule> getEventsMap() {
        return eventsMap;
    }

    @Override
    public String toString() {
        // Requires a non-null description, because its type is printed.
        return id + "(" + description.getType() + ")";
    }
}
