package ru.torteza.pay.gui.balance;

import android.os.AsyncTask;

import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.Balance;
import slat.model.Response;

/**
 * Asks the balance (op balance) through the connector it is given; used by the balance widget,
 * which has no injected connector. The untyped result is the balance on success, the non-zero
 * result code as an Integer, or the thrown exception.
 */
public class BalanceTask extends AsyncTask<Void, Void, Object> {

    private Connector connector;
    private UniversalTaskListener<Balance> listener;

    public BalanceTask(Connector connector, UniversalTaskListener<Balance> listener) {
        this.connector = connector;
        this.listener = listener;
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
            Response<Balance> res = connector.getBalance();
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
                listener.onResult((Balance) result);
            }
        }
    }
}
