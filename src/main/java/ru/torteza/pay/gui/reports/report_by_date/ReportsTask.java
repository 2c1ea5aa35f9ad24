/*
 * Loads point statistics for a date range on a background thread and reports back to a listener.
 * The result is a list on success, an Integer holding a non-zero result code, or the exception
 * thrown. The listener receives onStart before the work begins and one of the result or error
 * callbacks afterwards.
 */
package ru.torteza.pay.gui.reports.report_by_date;

import android.os.AsyncTask;

import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.PointStatisticsEntry;
import slat.model.Response;

public class ReportsTask extends AsyncTask<Void, Void, Object> {
    private long dateStart, dateEnd;
    private UniversalTaskListener<List<PointStatisticsEntry>> listener;
    @Inject
    Connector connector;

    public ReportsTask(UniversalTaskListener<List<PointStatisticsEntry>> listener, long dateStart, long dateEnd) {
        this(listener);
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
    }

    /**
     * The connector is injected here, before execute can run, because doInBackground uses it
     * directly.
     */
    private ReportsTask(UniversalTaskListener<List<PointStatisticsEntry>> listener) {
        this.listener = listener;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the background work, so the listener can show progress.
        listener.onStart();
    }

    @Override
    protected Object doInBackground(Void... params) {

        Object result;
        try {
            Response<List<PointStatisticsEntry>> res = connector.getStatisticsPeriod(dateStart, dateEnd);
            // result code 0 means success; otherwise the code itself is passed on as the error
            result = res.getResult() == 0 ? res.getData() : Integer.valueOf(res.getResult());
        } catch (Exception e) {
            // Any failure is returned as a value, so it is delivered to the listener on the main
            // thread in onPostExecute.
            result = e;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Dispatches by the runtime type of the result: an Exception first, then a List, and any
        // other value is unboxed as the result code.
        if (result instanceof Exception) listener.onError((Exception) result);
        else if (result instanceof List)
            listener.onResult((List<PointStatisticsEntry>) result);
        else listener.onError((int) result);
    }
}
