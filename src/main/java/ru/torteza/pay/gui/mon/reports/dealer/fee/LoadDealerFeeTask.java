package ru.torteza.pay.gui.mon.reports.dealer.fee;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.DealerFeeResult;
import slat.model.Response;
import slat.model.SearchResponse;

/**
 * Loads the dealer fee report (op dealer-fee). The rows reach the listener as an ArrayList,
 * because the report controller clones and parcels them as one.
 */
public class LoadDealerFeeTask extends AsyncTask<Void, Void, Object> {

    private UniversalTaskListener<List<DealerFeeResult>> listener;
    private SearchResponse response;
    @Inject
    Connector connector;

    public LoadDealerFeeTask(UniversalTaskListener<List<DealerFeeResult>> listener, SearchResponse response) {
        this.listener = listener;
        this.response = response;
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
            Response<List<DealerFeeResult>> res = connector.loadDealerFee(response);
            if (res.getResult() == 0) {
                result = res.getData() != null ? new ArrayList<>(res.getData()) : null;
            } else {
                result = res.getResult();
            }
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
                listener.onResult((ArrayList<DealerFeeResult>) result);
            }
        }
    }
}
