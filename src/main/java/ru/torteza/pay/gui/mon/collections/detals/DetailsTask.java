package ru.torteza.pay.gui.mon.collections.detals;

import android.os.AsyncTask;

import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.MoneyCollectionItem;
import slat.model.Response;

/**
 * Loads the items of one money collection (op mcd). The untyped result is the item list on
 * success, the non-zero result code as an Integer, or the thrown exception.
 */
public class DetailsTask extends AsyncTask<Void, Void, Object> {

    private int id;
    private UniversalTaskListener<List<MoneyCollectionItem>> listener;
    @Inject
    Connector connector;

    public DetailsTask(int id, UniversalTaskListener<List<MoneyCollectionItem>> listener) {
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
            Response<List<MoneyCollectionItem>> res = connector.getMoneyCollectionDetails(id);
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
                listener.onResult((List<MoneyCollectionItem>) result);
            }
        }
    }
}
