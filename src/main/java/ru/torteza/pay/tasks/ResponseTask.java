package ru.torteza.pay.tasks;

import android.os.AsyncTask;

import ru.torteza.pay.app.Logger;

import slat.model.Response;

/**
 * One server request in the background. The untyped result is the reply's data on success, the
 * non-zero result code as an Integer, or the thrown exception; each reaches its listener call.
 */
public abstract class ResponseTask<T> extends AsyncTask<Void, Void, Object> {

    private final UniversalTaskListener<T> listener;

    protected ResponseTask(UniversalTaskListener<T> listener) {
        this.listener = listener;
    }

    /** The request, run off the UI thread. */
    protected abstract Response<T> request() throws Exception;

    /** The data as the listener gets it. */
    protected T data(T data) {
        return data;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result;
        try {
            Response<T> res = request();
            result = res.getResult() == 0 ? data(res.getData()) : res.getResult();
        } catch (Exception e) {
            result = e;
            Logger.e("", e);
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (listener != null) {
            if (result instanceof Exception) {
                listener.onError((Exception) result);
            } else if (result instanceof Integer) {
                listener.onError((Integer) result);
            } else {
                listener.onResult((T) result);
            }
        }
    }
}
