package ru.torteza.pay.tasks;

import android.os.AsyncTask;

import java.util.Properties;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.srv.Connector;

import slat.model.Response;

/**
 * Loads the system parameters (params request) a new registration needs. The result is
 * dropped once the activity is no longer shown.
 */
public class SystemParamsTask extends AsyncTask<Void, Void, Object> {

    @Inject
    Connector connector;
    private BaseFragmentActivity activity;
    private UniversalTaskListener<Properties> listener;

    public SystemParamsTask(BaseFragmentActivity activity, UniversalTaskListener<Properties> listener) {
        this.activity = activity;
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
            return connector.getSystemParams();
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (!activity.isShow()) {
            return;
        }
        if (result instanceof Exception) {
            listener.onError((Exception) result);
        } else {
            Response<Properties> response = (Response<Properties>) result;
            if (response.getResult() == 0) {
                listener.onResult(response.getData());
            } else {
                listener.onError(response.getResult());
            }
        }
    }
}
