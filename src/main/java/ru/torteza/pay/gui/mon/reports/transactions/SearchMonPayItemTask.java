/*
 * Fetches payments from the server on a background thread and hands them to a listener on the main
 * thread as local PayItem objects. doInBackground returns one of three kinds of object: the data
 * list when the result code is 0, the nonzero result code otherwise, or the caught exception.
 * onPostExecute dispatches on that type to onResult, onError(int) or onError(Exception). Before
 * conversion the list is sorted newest first, and the list adapter's day grouping relies on that
 * order.
 */
package ru.torteza.pay.gui.mon.reports.transactions;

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
import slat.model.SearchResponse;

public class SearchMonPayItemTask extends AsyncTask<Void, Void, Object> {

    /**
     * Search parameters, passed unchanged to the connector.
     */
    private SearchResponse response;
    private UniversalTaskListener<List<PayItem>> listener;

    @Inject
    Connector connector;

    public SearchMonPayItemTask(UniversalTaskListener<List<PayItem>> listener, SearchResponse response) {
        this.response = response;
        this.listener = listener;
        // Injection happens in the constructor, so connector is set before execute reaches
        // doInBackground.
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Object doInBackground(Void... voids) {
        Object o = null;
        try {
            Response<List<slat.model.PayItem>> res = connector.searchPaymentsNew(response);
            // Result code 0 means success. Any other code is returned boxed as an Integer for
            // onError(int).
            o = res.getResult() == 0 ? res.getData() : res.getResult();
        } catch (Exception e) {
            // The exception is returned instead of thrown so it reaches the listener on the main
            // thread.
            o = e;
            Logger.e("", e);
        }
        return o;
    }

    @Override
    protected void onPostExecute(Object o) {
        if (listener != null) {
            if (o instanceof Exception) {
                listener.onError((Exception) o);
            } else if (o instanceof List) {
                // The raw cast requires the connector's data to be an ArrayList.
                ArrayList<slat.model.PayItem> list = (ArrayList) o;
                listener.onResult(convertPayItemServerToLocal(list));
            } else {
                // The only remaining case is the Integer result code.
                listener.onError((Integer) o);
            }
        }
    }

    private ArrayList<ru.torteza.pay.db.PayItem> convertPayItemServerToLocal(ArrayList<slat.model.PayItem> payList) {
        ArrayList<ru.torteza.pay.db.PayItem> result = new ArrayList<>();
        // Sorts the server list in place by creation time, descending. An item created at 2000
        // comes before one created at 1000, and equal times keep their order because
        // Collections.sort is stable.
        Collections.sort(payList, new Comparator<slat.model.PayItem>() {
            @Override
            public int compare(slat.model.PayItem o1, slat.model.PayItem o2) {
                return o1.getCreated() > o2.getCreated() ? -1
                        : (o1.getCreated() < o2.getCreated() ? 1 : 0);
            }
        });

        for (slat.model.PayItem pi : payList) {
            // Fields the server model lacks are filled with nulls, zeros, an empty string or
            // false. The remaining fields are copied by the setters below.
            PayItem payment = new PayItem(
                    pi.getServiceId(),
                    pi.getName(),
                    null,
                    pi.getAccount(),
                    null,
                    0,
                    pi.getSumIncome(),
                    pi.getSumOutcome(),
                    pi.getSumComm(),
                    pi.getSumProv(),
                    "",
                    false,
                    false,
                    0);
            payment.setCreated(new Date(pi.getCreated()));
            // The server item carries a single timestamp, so both creation and update times are
            // set from it.
            payment.setUpdated(new Date(pi.getCreated()));
            // getPaymentState is dereferenced for every item, so each server item needs a payment
            // state.
            payment.setSrvError(pi.getPaymentState().getErrorCode());
            payment.setSrvState(pi.getPaymentState().getState());
            payment.setSrvSubstate(pi.getPaymentState().getSubstate());
            payment.setProcessingId(pi.getPaymentState().getId());
            payment.setId(pi.getId());
            payment.setDoc(pi.getDoc());
            payment.setSumCash(pi.getSumCash());
            payment.setPointId(pi.getPointId());
            payment.setPointName(pi.getPointName());
            payment.setCbc(pi.getCbc());
            payment.setSumChange(pi.getSumChange());

            result.add(payment);
        }
        return result;
    }
}
