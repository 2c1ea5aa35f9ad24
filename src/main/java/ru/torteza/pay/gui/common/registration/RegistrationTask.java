package ru.torteza.pay.gui.common.registration;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;

import slat.model.Registration;
import slat.model.Response;

/**
 * Sends a registration request (reg). On success the listener gets the request's number, by
 * which its state is asked later.
 */
public class RegistrationTask extends AsyncTask<Void, Void, Object> {

    @Inject
    Connector connector;
    private Registration registration;
    private RegistrationTaskListener listener;

    public RegistrationTask(Registration registration, RegistrationTaskListener listener) {
        this.registration = registration;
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
            return connector.sendRegistrationRequest(registration);
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (result instanceof Exception) {
            listener.onError((Exception) result);
        } else {
            Response<String> response = (Response<String>) result;
            if (response.getResult() == 0) {
                listener.onResult(response.getData());
            } else {
                listener.onError(response.getResult());
            }
        }
    }

    public interface RegistrationTaskListener {
        void onStart();

        void onResult(String regCode);

        void onError(Exception ex);

        void onError(int errorCode);
    }
}
