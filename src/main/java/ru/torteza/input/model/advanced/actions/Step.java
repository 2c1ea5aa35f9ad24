package ru.torteza.input.model.advanced.actions;

import java.io.Serializable;

/**
 * One step of an action.
 */
public interface Step extends Serializable {
    /**
     * Returns true when the next step may follow at once; false when this step ends the run or
     * will resume it itself (ActionContext.resume) once its work is done.
     */
    boolean run(ActionContext context);
}
