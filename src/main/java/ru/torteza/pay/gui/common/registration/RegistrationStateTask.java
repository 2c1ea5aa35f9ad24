/*
 * Runs one registration-state request through the injected Connector. The constructor stores the
 * activity and the number and triggers injection. ResponseTask then calls request() to perform the
 * call. onPostExecute passes the result on to the base handling only while the activity reports
 * isShow.
 */
package ru.torteza.pay.gui.common.registration;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.ResponseTask;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.RegistrationState;
import slat.model.Response;

/**
 * Asks the state of a sent registration by its number. The result is dropped once the activity
 * is no longer shown.
 */
public class RegistrationStateTask extends ResponseTask<RegistrationState> {

    @Inject
    Connector connector;
    private BaseFragmentActivity activity;
    private String registrationNumber;

    public RegistrationStateTask(BaseFragmentActivity activity, String registrationNumber, UniversalTaskListener<RegistrationState> listener) {
        super(listener);
        this.activity = activity;
        this.registrationNumber = registrationNumber;
        // Injection happens in the constructor, so connector is set before execute can reach
        // request(). Without it, request() would fail on a null connector.
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected Response<RegistrationState> request() throws Exception {
        // Any exception thrown here propagates to ResponseTask, which declares request() as
        // throwing.
        return connector.getRegistrationState(registrationNumber);
    }

    @Override
    protected void onPostExecute(Object result) {
        // When the activity is no longer shown, the base class's post-execute handling is skipped
        // entirely. This includes whatever it would pass to the listener.
        if (activity.isShow()) {
            super.onPostExecute(result);
        }
    }
}
