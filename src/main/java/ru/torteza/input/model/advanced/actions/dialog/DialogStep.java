package ru.torteza.input.model.advanced.actions.dialog;

import ru.torteza.input.model.advanced.actions.ActionContext;
import ru.torteza.input.model.advanced.actions.ActionMap;
import ru.torteza.input.model.advanced.actions.Step;

/**
 * Shows a dialog; title and message are templates (${key}). A dialog without actions only
 * informs and the run goes on; one with actions waits for the choice.
 */
public class DialogStep implements Step {
    private final String title;
    private final String message;
    private final ActionMap actionMap;

    public DialogStep(String title, String message, ActionMap actionMap) {
        this.title = title;
        this.message = message;
        this.actionMap = actionMap;
    }

    @Override
    public boolean run(ActionContext context) {
        context.getEnvironment().showDialog(new DialogAction(context.fill(title), context.fill(message), actionMap, context));
        return actionMap.getActions().isEmpty();
    }

    @Override
    public String toString() {
        return "dialog " + message + actionMap;
    }
}
