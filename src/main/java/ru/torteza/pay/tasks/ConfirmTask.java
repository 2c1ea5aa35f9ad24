package ru.torteza.pay.tasks;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.gui.common.confirm.IConfirmView;
import ru.torteza.pay.srv.Connector;

import slat.model.Confirm;
import slat.model.Response;

/**
 * Sends the confirmation code of a login (confirm request). The result code itself (0 success,
 * or 2, 18, 19, 20) goes to onResult, because the confirmation screen tells them apart.
 * Nothing is reported once the screen has left its activity.
 */
public class ConfirmTask extends AsyncTask<Void, Void, Object> {

    @Inject
    Connector connector;
    private IConfirmView view;
    private UniversalTaskListener<Integer> listener;
    private Confirm confirm;

    public ConfirmTask(IConfirmView view, UniversalTaskListener<Integer> listener, Confirm confirm) {
        this.view = view;
        this.listener = listener;
        this.confirm = confirm;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return connector.confirm(confirm);
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (view.getBaseFragmentActivity() == null) {
            return;
        }
        if (result instanceof Exception) {
            listener.onError((Exception) result);
        } else {
            // The confirm code is the reply's data; a failed request gives its result code.
            Response<Integer> response = (Response<Integer>) result;
            listener.onResult(response.getResult() == 0 && response.getData() != null ? response.getData() : response.getResult());
        }
    }
}
