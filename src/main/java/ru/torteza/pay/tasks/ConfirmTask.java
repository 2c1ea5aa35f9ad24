package ru.torteza.pay.tasks;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.gui.common.confirm.IConfirmView;
import ru.torteza.pay.srv.Connector;

import slat.model.Confirm;
import slat.model.Response;

/**
 * Sends the confirmation code of a login (confirm request). The server's answer to the code
 * (0 accepted, or 2, 18, 19, 20) goes to onResult, because the confirmation screen tells them
 * apart; a failed request gives onError. Nothing is reported once the screen has left its
 * activity.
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
            Response<Integer> response = (Response<Integer>) result;
            if (response.getResult() == 0) {
                listener.onResult(response.getData());
            } else {
                listener.onError(response.getResult());
            }
        }
    }
}
