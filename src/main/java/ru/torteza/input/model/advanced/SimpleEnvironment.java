package ru.torteza.input.model.advanced;

import java.util.Map;

import ru.torteza.input.model.advanced.actions.dialog.DialogAction;
import ru.torteza.input.model.advanced.actions.request.ServerConnector;

/**
 * What scenario actions act on. Screen ids given to showScreen may be "pay", "exit" and "previos"
 * besides the scenario's own. Tasks run here on the calling thread.
 */
public abstract class SimpleEnvironment {

    public abstract void showScreen(String screenId, Map<String, Object> data);

    public abstract void showDialog(DialogAction dialog);

    public abstract void showError(Exception ex);

    public abstract void openService(short serviceId, Map<String, Object> data);

    public abstract ServerConnector getConnector();

    public abstract String getOffer(String code);

    public abstract Map<String, String> getPointParams();

    public abstract AdvancedHardwareApi getHardwareApi();

    public void execute(AsyncTask task) {
        Object result;
        try {
            result = task.execute();
        } catch (Exception ex) {
            task.onError(ex);
            return;
        }
        task.onResult(result);
    }
}
