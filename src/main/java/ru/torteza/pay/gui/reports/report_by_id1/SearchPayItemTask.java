/*
 * Fetches from the server, in the background, the payments that match an id prefix and hands them
 * to a listener as local PayItem objects sorted by creation time. doInBackground returns a single
 * Object: the data on result code 0, the non-zero Integer code otherwise, or the caught Exception.
 * onPostExecute tells these apart by type on the main thread. The Connector is injected in the
 * constructor, before execute can use it.
 */
package ru.torteza.pay.gui.reports.report_by_id1;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.Response;

public class SearchPayItemTask extends AsyncTask<Void, Void, Object> {

    @Inject
    Connector connector;
    private UniversalTaskListener<List<PayItem>> listener;
    private String partOfNumber;

    public SearchPayItemTask(UniversalTaskListener<List<PayItem>> listener, String partOfNumber) {
        this.partOfNumber = partOfNumber;
        this.listener = listener;
        // Fills the connector field, which doInBackground needs, so the task must be built through
        // this constructor.
        BaseApplication.getComponentManager().inject(this);
    }


    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the request; the controller turns on the progress indicator
        // here.
        if (listener != null) listener.onStart();
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object o;
        try {
            Response<List<slat.model.PayItem>> res = connector.getPaymentsById1(partOfNumber);
            // A result code of 0 means success; any other code is passed on as an Integer.
            if (res.getResult() == 0) {
                o = res.getData();
            } else {
                o = res.getResult();
            }
        } catch (Exception e) {
            // The exception is returned as a value rather than thrown, so it reaches the listener
            // on the UI thread.
            o = e;
        }
        return o;
    }

    @Override
    protected void onPostExecute(Object res) {
        if (listener != null) {
            if (res instanceof Exception) {
                listener.onError((Exception) res);
            } else if (res instanceof List) {
                List<slat.model.PayItem> data = (List<slat.model.PayItem>) res;
                listener.onResult(convertPayItemServerToLocal(data));
            } else {
                // The remaining case is the non-zero result code boxed as an Integer.
                listener.onError((Integer)res);
            }
        }
    }


    private List<PayItem> convertPayItemServerToLocal(List<slat.model.PayItem> data) {
        List<PayItem> result = new ArrayList<>();
        // Sorts the server list in place, oldest first, e.g. created times 200, 100 become 100,
        // 200.
        Collections.sort(data, new Comparator<slat.model.PayItem>() {
            @Override
            public int compare(slat.model.PayItem o1, slat.model.PayItem o2) {
                return o1.getCreated() > o2.getCreated() ? 1 : (o1.getCreated() < o2.getCreated() ? -1 : 0);
            }
        });
        for (slat.model.PayItem pi : data) {
            Logger.i("Payment item: " + pi);
            // Fields that the server item does not supply are filled with null, 0, "" and false.
            PayItem payment = new PayItem(pi.getServiceId(), pi.getName(), null, pi.getAccount(),
                    null, 0,
                    pi.getSumIncome(), pi.getSumOutcome(), pi.getSumComm(), pi.getSumProv(),
                    "", false, false, 0);

            payment.setCreated(new Date(pi.getCreated()));
            // The server item has only a creation time, so it is used as the updated time too.
            payment.setUpdated(new Date(pi.getCreated()));
            // The server payment state goes into the srv fields and the processing id.
            payment.setSrvError(pi.getPaymentState().getErrorCode());
            payment.setSrvState(pi.getPaymentState().getState());
            payment.setSrvSubstate(pi.getPaymentState().getSubstate());
            payment.setProcessingId(pi.getPaymentState().getId());
            payment.setId(pi.getId());
            payment.setDoc(pi.getDoc());

            result.add(payment);
        }


        return result;
    }

}
