package ru.torteza.input.model.advanced.actions.dialog;

import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.advanced.actions.ActionContext;
import ru.torteza.input.model.advanced.actions.ActionMap;

/**
 * A dialog on screen: its buttons are the actions of its map (may be null). Choosing one runs
 * the action's steps; the run the dialog was shown from goes on after them.
 */
public class DialogAction {
    private final String title;
    private final String message;
    private final ActionMap actionMap;
    private final ActionContext context;

    public DialogAction(String title, String message, ActionMap actionMap, ActionContext context) {
        this.title = title;
        this.message = message;
        this.actionMap = actionMap;
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public ActionMap getActionMap() {
        return actionMap;
    }

    public void onSelectAction(String type) {
        Action action = actionMap == null ? null : actionMap.getActionByType(type);
        if (action == null) {
            // Only a dialog with actions holds the run; one without them already let it go on.
            if (actionMap != null && !actionMap.getActions().isEmpty()) {
                context.resume();
            }
        } else {
            new ActionContext(context.getEnvironment(), context, action.getSequence(), context.getData(),
                    context.getSid()).execute();
        }
    }

    @Override
    public String toString() {
        return "Dialog(" + title + ": " + message + ", " + actionMap + ")";
    }
}
