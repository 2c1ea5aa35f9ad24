package ru.torteza.pay.gui.mon.reports.transactions;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.PaymentState;
import slat.model.Response;

/**
 * Locks or unlocks one payment on the server (op lock / unlock) and passes its new state on. The
 * untyped result is the state, the non-zero result code as an Integer, or the thrown exception.
 */
public class LockUnlockTask extends AsyncTask<Void, Void, Object> {

    private LockUnlockType type;
    private long id;
    private UniversalTaskListener<PaymentState> listener;
    @Inject
    Connector connector;

    public LockUnlockTask(LockUnlockType type, long id, UniversalTaskListener<PaymentState> listener) {
        this.type = type;
        this.id = id;
        this.listener = listener;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result;
        try {
            Response<PaymentState> res = type == LockUnlockType.LOCK
                    ? connector.lockPayment(id) : connector.unlockPayment(id);
            result = res.getResult() == 0 ? res.getData() : res.getResult();
        } catch (Exception e) {
            result = e;
            Logger.e("", e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            if (result instanceof Exception) {
                listener.onError((Exception) result);
            } else if (result instanceof Integer) {
                listener.onError((Integer) result);
            } else {
                listener.onResult((PaymentState) result);
            }
        }
    }
}
