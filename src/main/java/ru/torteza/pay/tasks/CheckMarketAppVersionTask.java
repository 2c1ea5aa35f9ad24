/*
 * Fetches the app's market page on a background thread and extracts the version string that
 * follows a fixed HTML marker. doInBackground never throws: it returns either the trimmed version
 * String or an Exception. onPostExecute then hands that object to onResult or onError on the UI
 * thread, after onPreExecute has already called onStart.
 */
package ru.torteza.pay.tasks;

import android.os.AsyncTask;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;

public class CheckMarketAppVersionTask extends AsyncTask {

    @Inject
    Connector connector;

    private final CheckVersionListener listener;

    public interface CheckVersionListener{
        void onStart();
        void onResult(String version);
        void onError(Exception ex);
    }

    private String packageName;

    public CheckMarketAppVersionTask(String packageName, CheckVersionListener listener){
        if (listener == null){
            throw new IllegalArgumentException("Listener is null");
        }
        this.listener = listener;
        this.packageName = packageName;
        // Injection fills connector; without it doInBackground fails and the error reaches the
        // listener through onError.
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            String appInfo = connector.getAppInfoFromMarket(packageName);
            if (appInfo != null){
                String tag = "Current Version</div><span class=\"htlgb\"><div><span class=\"htlgb\">";
                int i = appInfo.indexOf(tag);
                if (i < 0) {
                    return new IllegalArgumentException("");
                }
                i += tag.length();
                // The version runs up to the next closing span: a page holding the marker followed
                // by " 2.3.1</span>" yields "2.3.1". If there is no closing span, indexOf returns
                // -1, subSequence throws, and the catch returns that exception.
                CharSequence subSequence = appInfo.subSequence(i, appInfo.indexOf("</span>", i));
                return subSequence.toString().trim();
            }
            return new IllegalArgumentException("");
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object temp) {
        super.onPostExecute(temp);

        if (temp instanceof Exception){
            listener.onError((Exception) temp);
        } else if (temp instanceof String){
            listener.onResult(temp.toString());
        }

    }
}
