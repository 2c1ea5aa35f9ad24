package ru.torteza.pay.tasks;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;

import slat.model.Auth;
import slat.model.AuthState;
import slat.model.Response;

/**
 * Sends the login (auth request). isReg asks the server to register the agent as well.
 */
public class AuthTask extends AsyncTask<Void, Void, Object> {

    @Inject
    Connector connector;
    private AuthTaskListener listener;
    private Auth auth;
    private boolean isReg;

    public AuthTask(AuthTaskListener listener, Auth auth, boolean isReg) {
        this.listener = listener;
        this.auth = auth;
        this.isReg = isReg;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return connector.autoAuthenticationRegistration(auth, isReg);
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Result 0 hands the AuthState (its code says what comes next) to onResult; any other
     * result is an error code.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (result instanceof Exception) {
            listener.onError((Exception) result);
        } else {
            Response<AuthState> response = (Response<AuthState>) result;
            if (response.getResult() == 0) {
                listener.onResult(response.getData());
            } else {
                listener.onError(response.getResult());
            }
        }
    }

    public interface AuthTaskListener extends UniversalTaskListener<AuthState> {
    }
}
