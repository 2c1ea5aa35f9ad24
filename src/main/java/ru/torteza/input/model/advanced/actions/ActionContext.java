package ru.torteza.input.model.advanced.actions;

import java.util.List;
import java.util.Map;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.StoreHelper;
import ru.torteza.input.model.advanced.SimpleEnvironment;

/**
 * Runs the steps of an action, in order, on the data of the service sid against the environment.
 * A context started for a dialog's choice has the dialog's context as parent, which goes on
 * after the dialog once the choice has run to its end.
 */
public class ActionContext {
    private final SimpleEnvironment environment;
    private final ActionContext parent;
    private final List<Step> sequence;
    private final Map<String, Object> data;
    private final short sid;
    private int next;

    public ActionContext(SimpleEnvironment environment, ActionContext parent, List<Step> sequence,
                         Map<String, Object> data, short sid) {
        this.environment = environment;
        this.parent = parent;
        this.sequence = sequence;
        this.data = data;
        this.sid = sid;
    }

    public void execute() {
        next = 0;
        resume();
    }

    /**
     * Runs the steps from the next one until a step stops; after the last step the parent goes on.
     */
    public void resume() {
        while (next < sequence.size()) {
            if (!sequence.get(next++).run(this)) {
                return;
            }
        }
        if (parent != null) {
            parent.resume();
        }
    }

    public SimpleEnvironment getEnvironment() {
        return environment;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public short getSid() {
        return sid;
    }

    /**
     * The template with each ${key} replaced by the original value of data[key].
     */
    public String fill(String template) {
        return StoreHelper.fill(template, data);
    }

    /**
     * Stores the elements of a card's or server's answer under their keys.
     */
    public void putAll(Data answer) {
        if (answer != null && answer.getElements() != null) {
            for (InputElement ie : answer.getElements()) {
                data.put(ie.getKey(), ie);
            }
        }
    }
}
