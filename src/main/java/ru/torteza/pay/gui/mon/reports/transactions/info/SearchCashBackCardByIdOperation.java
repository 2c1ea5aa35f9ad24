/*
 * Fetches the cash-back cards for one id on a background thread and reports the outcome to a
 * listener. The constructor injects the Connector. onPreExecute signals the start. doInBackground
 * calls the server and folds its three outcomes into one Object: the card list, a nonzero result
 * code, or the thrown exception. onPostExecute unpacks that Object by type into onResult or one of
 * the onError forms. With a null listener the request still runs, but nothing is reported.
 */
package ru.torteza.pay.gui.mon.reports.transactions.info;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.CashBackCard;
import slat.model.Response;

public class SearchCashBackCardByIdOperation extends AsyncTask<Void, Void, Object> {

    private UniversalTaskListener<List<CashBackCard>> listener;
    private long id;
    @Inject
    Connector connector;

    public SearchCashBackCardByIdOperation(UniversalTaskListener<List<CashBackCard>> listener, long id) {
        this.listener = listener;
        this.id = id;

        // Injection must happen here, before execute, so that connector is set by the time
        // doInBackground runs.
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
        Object result = null;
        try {
            Response<List<CashBackCard>> res = connector.getCashBackCard(id);
            // A result code of 0 means success and yields the data; any other code is returned as
            // a boxed Integer for onPostExecute to report.
            if (res.getResult() == 0) {
                result = res.getData();
            } else
                result = res.getResult();

        } catch (Exception e) {
            result = e;
            Logger.e("", e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            // The order of checks matters: an exception first, then a list, and whatever is left
            // is treated as the Integer result code.
            if (result instanceof Exception)
                listener.onError((Exception) result);
            else if (result instanceof List){
                ArrayList<CashBackCard> list = (ArrayList<CashBackCard>) result;
                listener.onResult(list);
            }
            else
                listener.onError((Integer) result);
        }
    }
}
