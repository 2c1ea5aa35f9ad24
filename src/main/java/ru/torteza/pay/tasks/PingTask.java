package ru.torteza.pay.tasks;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;

/**
 * Checks that the server is reachable and accepts this app version (ping request): 0 goes to
 * onResult, any other code (16 = app too old) to onError.
 */
public class PingTask extends AsyncTask<Void, Void, Object> {

    @Inject
    Connector connector;
    private UniversalTaskListener<Integer> listener;

    public PingTask(UniversalTaskListener<Integer> listener) {
        this.listener = listener;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return connector.ping();
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Exception) {
            listener.onError((Exception) result);
        } else {
            int res = (Integer) result;
            if (res == 0) {
                listener.onResult(0);
            } else {
                listener.onError(res);
            }
        }
    }
}
