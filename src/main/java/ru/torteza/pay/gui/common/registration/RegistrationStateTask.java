package ru.torteza.pay.gui.common.registration;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.RegistrationState;
import slat.model.Response;

/**
 * Asks the state of a sent registration by its number. The result is dropped once the activity
 * is no longer shown.
 */
public class RegistrationStateTask extends AsyncTask<Void, Void, Object> {

    @Inject
    Connector connector;
    private BaseFragmentActivity activity;
    private String registrationNumber;
    private UniversalTaskListener<RegistrationState> listener;

    public RegistrationStateTask(BaseFragmentActivity activity, String registrationNumber, UniversalTaskListener<RegistrationState> listener) {
        this.activity = activity;
        this.registrationNumber = registrationNumber;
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
            return connector.getRegistrationState(registrationNumber);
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
            Response<RegistrationState> response = (Response<RegistrationState>) result;
            if (response.getResult() == 0) {
                listener.onResult(response.getData());
            } else {
                listener.onError(response.getResult());
            }
        }
    }
}
