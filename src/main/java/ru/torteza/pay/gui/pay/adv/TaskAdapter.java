package ru.torteza.pay.gui.pay.adv;

import ru.torteza.input.model.advanced.AsyncTask;
import ru.torteza.pay.app.Logger;

/**
 * Runs a scenario task on an Android background thread: the listener hears the start and the
 * outcome, then the task gets its result (or exception) on the UI thread.
 */
public class TaskAdapter extends android.os.AsyncTask<Void, Void, Object> {

    public interface TaskAdapterListener {
        void onStart();

        void onError(Exception ex);

        void onNullResult();

        void onResult(Object result);
    }

    private TaskAdapterListener listener;
    private AsyncTask task;

    public TaskAdapter(TaskAdapterListener listener, AsyncTask task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return task.execute();
        } catch (Exception ex) {
            return new Failure(ex);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Failure) {
            Exception ex = ((Failure) result).exception;
            Logger.e("Task error: " + task, ex);
            listener.onError(ex);
            task.onError(ex);
        } else {
            if (result == null) {
                listener.onNullResult();
            } else {
                listener.onResult(result);
            }
            task.onResult(result);
        }
    }

    /**
     * Wraps what the task threw, so a task may itself return an exception as its result.
     */
    private static class Failure {
        private final Exception exception;

        private Failure(Exception exception) {
            this.exception = exception;
        }
    }
}
