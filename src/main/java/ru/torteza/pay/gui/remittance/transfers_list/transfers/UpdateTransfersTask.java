/*
 * Sends a new return time for a held transfer to the server off the UI thread and reports on the
 * UI thread. onStart comes first, then onResult(0) on a zero code, or onError with either the
 * non-zero code or the caught exception.
 */
package ru.torteza.pay.gui.remittance.transfers_list.transfers;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

/**
 * Таск на изменение даты возврата удержаного перевода
 */
public class UpdateTransfersTask extends AsyncTask<Void, Void, Object> {
    @Inject
    Connector connector;
    private int transferId;
    /**
     * Milliseconds since the epoch, as passed by TransferController.onDateSelect, and handed
     * unchanged to the server call.
     */
    private long newDate;
    private UniversalTaskListener<Integer> listener;

    public UpdateTransfersTask(int transferId, long newDate, UniversalTaskListener<Integer> listener) {
        this.newDate = newDate;
        this.transferId = transferId;
        this.listener = listener;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return connector.updateOverdraftDate(transferId, newDate);
        } catch (Exception e) {
            // Returning the exception instead of throwing lets onPostExecute deliver it on the UI
            // thread.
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
            int res = (Integer) result;
            if (res == 0) {
                listener.onResult(0);
            } else {
                listener.onError(res);
            }
        }
    }
}
