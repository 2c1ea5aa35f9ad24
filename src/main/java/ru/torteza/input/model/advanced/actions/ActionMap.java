/*
 * Keeps a screen's or a dialog's actions in order and finds one by type; DialogAction uses this
 * lookup when a button is chosen.
 */
package ru.torteza.input.model.advanced.actions;

import java.io.Serializable;
import java.util.List;

public class ActionMap implements Serializable {
    private final List<Action> actions;

    public ActionMap(List<Action> actions) {
        this.actions = actions;
    }

    public List<Action> getActions() {
        return actions;
    }

    /**
     * The first action of the type, or null.
     */
    public Action getActionByType(String type) {
        // Linear scan, so the earlier of duplicate types wins. A null type matches nothing; each
        // action and its type must be non-null.
        for (Action a : actions) {
            if (a.getType().equals(type)) {
                return a;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return actions.toString();
    }
}
