package ru.torteza.input.model.advanced.actions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.AsyncTask;

/**
 * A function called with parameters through the environment's task runner; its answer is stored
 * in the data and the run goes on. Parameter values are templates (${key}).
 */
public abstract class CallStep implements Step {
    protected final String function;
    private final LinkedHashMap<String, String> params;

    protected CallStep(String function, LinkedHashMap<String, String> params) {
        this.function = function;
        this.params = params;
    }

    protected Map<String, String> params(ActionContext context) {
        Map<String, String> res = new HashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            res.put(e.getKey(), context.fill(e.getValue()));
        }
        return res;
    }

    /**
     * Runs away from the UI thread.
     */
    protected abstract Object call(ActionContext context, Map<String, String> params) throws Exception;

    /**
     * The data of the call's result, back on the UI thread; null stops the run.
     */
    protected Data answer(ActionContext context, Object result) {
        return (Data) result;
    }

    protected abstract void failed(ActionContext context, Exception ex);

    @Override
    public boolean run(final ActionContext context) {
        final Map<String, String> p = params(context);
        context.getEnvironment().execute(new AsyncTask() {
            @Override
            public Object execute() throws Exception {
                return call(context, p);
            }

            @Override
            public void onResult(Object result) {
                Data data = answer(context, result);
                if (data != null) {
                    context.putAll(data);
                    context.resume();
                }
            }

            @Override
            public void onError(Exception ex) {
                failed(context, ex);
            }
        });
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + function + params;
    }
}
