/*
 * Asks the server to remove the transfer with the given id, off the UI thread, and reports to a
 * UniversalTaskListener on the UI thread. onStart comes before the call, then onResult(0) for a
 * zero code, or onError with either the non-zero code or the thrown exception.
 */
package ru.torteza.pay.gui.remittance.transfers_list.transfers;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

/**
 * Таск на удаление/редактирование состояния удержаного перевода
 */
public class RemoveTransfersTask extends AsyncTask<Void, Void, Object> {
    @Inject
    Connector connector;
    private int id;
    private UniversalTaskListener<Integer> listener;

    public RemoveTransfersTask(int id, UniversalTaskListener<Integer> listener) {
        this.id = id;
        this.listener = listener;
        // Fills connector through the app component, so it is set before execute() can reach
        // doInBackground.
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return connector.removeTransfer(id);
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Exception) {
            Exception ex = (Exception) result;
            listener.onError(ex);
        } else {
            // Only 0 counts as success; a returned code of 3, for example, goes to onError(3).
            int res = (Integer) result;
            if (res == 0) {
                listener.onResult(0);
            } else {
                listener.onError(res);
            }
        }
    }

}
