package ru.torteza.input.model.advanced;

/**
 * Work an action hands to the environment: execute runs away from the UI thread, then the
 * environment calls onResult with its result (which may be null) or onError with what it threw,
 * on the UI thread.
 */
public interface AsyncTask {
    Object execute() throws Exception;

    void onResult(Object result);

    void onError(Exception ex);
}
