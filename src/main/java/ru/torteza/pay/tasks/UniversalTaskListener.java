package ru.torteza.pay.tasks;

/**
 * Callbacks of a background request, all on the UI thread: onStart before it runs, then either
 * onResult, onError(code) for a server result other than success, or onError(exception).
 */
public interface UniversalTaskListener<T> {

    void onStart();

    void onResult(T object);

    void onError(Exception e);

    void onError(int code);
}
