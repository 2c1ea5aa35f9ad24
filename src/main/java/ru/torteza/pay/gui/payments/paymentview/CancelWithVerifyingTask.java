/*
 * Runs a server cancel of a processed payment off the main thread and hands the outcome to a
 * UniversalTaskListener. The constructor stores the processing id, account, sum out and creation
 * date, then injects the connector. onPreExecute signals the start and doInBackground calls the
 * connector. onPostExecute then sorts the result into a thrown exception, a non-zero result code
 * or the returned state.
 */
package ru.torteza.pay.gui.payments.paymentview;

import android.os.AsyncTask;

import java.util.Date;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.PaymentState;
import slat.model.Response;

/**
 * Asks the server at once (op "cancel") to cancel a processed payment, with the account and sum
 * for its check, and reports the payment state the server returns. Unlike the queued
 * CancelPaymentTask it stores nothing itself.
 */
public class CancelWithVerifyingTask extends AsyncTask<Void, Void, Object> {

    @Inject
    Connector connector;

    private long processingId;
    private String id1;
    private int sumOut;
    private Date created;
    private UniversalTaskListener<PaymentState> listener;

    public CancelWithVerifyingTask(long processingId, String id1, int sumOut, Date created,
                                   UniversalTaskListener<PaymentState> listener) {
        this.processingId = processingId;
        this.id1 = id1;
        this.sumOut = sumOut;
        this.created = created;
        this.listener = listener;
        // Injected in the constructor so that the connector is set before execute can reach
        // doInBackground.
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return connector.cancel(processingId, created, id1, sumOut);
        } catch (Exception ex) {
            // The exception is returned rather than thrown, so it reaches onPostExecute on the
            // main thread, where the listener is called.
            return ex;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Exception) {
            Logger.e("Cancel error", (Exception) result);
            listener.onError((Exception) result);
        } else {
            Response<PaymentState> response = (Response<PaymentState>) result;
            // A result of 0 means success and passes the data on; any other code goes to onError
            // as that number.
            if (response.getResult() == 0) {
                listener.onResult(response.getData());
            } else {
                listener.onError(response.getResult());
            }
        }
    }
}
