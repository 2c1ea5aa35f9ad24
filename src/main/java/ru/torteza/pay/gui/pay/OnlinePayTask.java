package ru.torteza.pay.gui.pay;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;

import slat.model.Payment;
import slat.model.ProcessingResult;
import slat.model.Response;

/**
 * Sends one stored payment online (op "opay") and reports the outcome with its local row id:
 * the processing result for server result 0, the result code otherwise, or the exception (also
 * for result 0 without a processing result, which leaves the payment unknown as in the queue).
 */
public class OnlinePayTask extends AsyncTask<Void, Void, Object> {

    public interface OnlinePayTaskListener {
        void onStart();

        void onResult(ProcessingResult result, long rowId);

        void onError(Exception ex, long rowId);

        void onError(int errorCode, long rowId);
    }

    /**
     * Follow-up of a finished online payment (the card update after it).
     */
    public interface InternalTaskListener {
        void onStart();

        void onResult(ProcessingResult result);

        void onError(int errorCode);

        void onError(Exception ex);
    }

    @Inject
    Connector connector;

    private OnlinePayTaskListener listener;
    private Payment payment;
    private long rowId;

    public OnlinePayTask(OnlinePayTaskListener listener, Payment payment, long rowId) {
        this.listener = listener;
        this.payment = payment;
        this.rowId = rowId;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return connector.sendOnlinePayment(payment);
        } catch (Exception ex) {
            return ex;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Exception) {
            listener.onError((Exception) result, rowId);
        } else {
            Response<ProcessingResult> response = (Response<ProcessingResult>) result;
            Logger.i("Online payment response: " + response);
            if (response.getResult() == 0 && response.getData() != null) {
                listener.onResult(response.getData(), rowId);
            } else if (response.getResult() == 0) {
                listener.onError(new IllegalStateException("Online payment without a processing result"), rowId);
            } else {
                listener.onError(response.getResult(), rowId);
            }
        }
    }
}
