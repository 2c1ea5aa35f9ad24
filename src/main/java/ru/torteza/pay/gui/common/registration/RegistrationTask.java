package ru.torteza.pay.gui.common.registration;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.ResponseTask;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.Registration;
import slat.model.Response;

/**
 * Sends a registration request (reg). On success the listener gets the request's number, by
 * which its state is asked later.
 */
public class RegistrationTask extends ResponseTask<String> {

    @Inject
    Connector connector;
    private Registration registration;

    public RegistrationTask(Registration registration, RegistrationTaskListener listener) {
        super(listener);
        this.registration = registration;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected Response<String> request() throws Exception {
        return connector.sendRegistrationRequest(registration);
    }

    public interface RegistrationTaskListener extends UniversalTaskListener<String> {
    }
}
