package ru.torteza.pay.gui.mon.reports.account.flow;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.AccountFlowResult;
import slat.model.Response;
import slat.model.SearchResponse;

/**
 * Loads the account flow report (op account-flow). The rows reach the listener as an ArrayList,
 * because the report controller clones and parcels them as one.
 */
public class LoadAccountFlowTask extends AsyncTask<Void, Void, Object> {

    private UniversalTaskListener<List<AccountFlowResult>> listener;
    private SearchResponse response;
    @Inject
    Connector connector;

    public LoadAccountFlowTask(UniversalTaskListener<List<AccountFlowResult>> listener, SearchResponse response) {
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
            Response<List<AccountFlowResult>> res = connector.loadAccountFlow(response);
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
                listener.onResult((ArrayList<AccountFlowResult>) result);
            }
        }
    }
}
