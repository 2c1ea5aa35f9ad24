package ru.torteza.pay.tasks;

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
public class SystemParamsTask extends ResponseTask<Properties> {

    @Inject
    Connector connector;
    private BaseFragmentActivity activity;

    public SystemParamsTask(BaseFragmentActivity activity, UniversalTaskListener<Properties> listener) {
        super(listener);
        this.activity = activity;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected Response<Properties> request() throws Exception {
        return connector.getSystemParams();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (activity.isShow()) {
            super.onPostExecute(result);
        }
    }
}
