package ru.torteza.pay.tasks;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;

import slat.model.Auth;
import slat.model.AuthState;
import slat.model.Response;

/**
 * Sends the login (auth request). isReg asks the server to register the agent as well. Result 0
 * hands the AuthState (its code says what comes next) to onResult; any other result is an error
 * code.
 */
public class AuthTask extends ResponseTask<AuthState> {

    @Inject
    Connector connector;
    private Auth auth;
    private boolean isReg;

    public AuthTask(AuthTaskListener listener, Auth auth, boolean isReg) {
        super(listener);
        this.auth = auth;
        this.isReg = isReg;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected Response<AuthState> request() throws Exception {
        return connector.autoAuthenticationRegistration(auth, isReg);
    }

    public interface AuthTaskListener extends UniversalTaskListener<AuthState> {
    }
}
