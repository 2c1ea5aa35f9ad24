/*
 * Looks up the newest app build on an update server by reading its HTML directory listing.
 * doInBackground fetches the listing through the injected Connector and passes it to
 * getMaxAppVersion. That method collects directory names in page order and picks the last one not
 * named trunk. As in the market task, the background result is a String or an Exception, and
 * onPostExecute routes it to onResult or onError.
 */
package ru.torteza.pay.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.srv.Connector;

public class CheckSrvAppVersionTask extends AsyncTask {

    @Inject
    Connector connector;

    private final CheckVersionListener listener;

    public interface CheckVersionListener{
        void onStart();
        void onResult(String version);
        void onError(Exception ex);
    }

    private String packageName;
    private static final String TRUNK_VERSION = "trunk";

    public CheckSrvAppVersionTask(String packageName, CheckVersionListener listener){
        if (listener == null){
            throw new IllegalArgumentException("Listener is null");
        }
        this.listener = listener;
        this.packageName = packageName;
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
            String appInfo = connector.getAppInfoFromServer("https://updates.example/app-builds/");
            Logger.i(appInfo);
            if (appInfo != null){

                Logger.i(getMaxAppVersion(appInfo));

                // When no directory name is found this returns null. Null matches neither branch
                // in onPostExecute, so no callback follows onStart.
                return getMaxAppVersion(appInfo);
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

    private String getMaxAppVersion (String listing){
        List<String> versions = new ArrayList<String>();
        String tag = "alt=\"[DIR]\"></td><td><a href=\"";

        // Each pass skips past the next directory marker, cuts the name up to the closing "/\">"
        // text, and moves i to that closing text. The next search therefore starts after the
        // current entry.
        for (int i = 0; listing.indexOf(tag, i) > 0; i = listing.indexOf("/\">", i)){
            i = listing.indexOf(tag, i) + tag.length();
            CharSequence subSequence = listing.subSequence(i, listing.indexOf("/\">", i));
            String nextVersoin = subSequence.toString().trim();
            Logger.i("add " + nextVersoin);
            // A name equal to the one just added ends the scan.
            if (!versions.isEmpty() && versions.get(versions.size() - 1).equals(nextVersoin)){
                break;
            }
            versions.add(subSequence.toString().trim());
        }

        // For a listing with entries 1.0, 1.1 and trunk in that order, versions is [1.0, 1.1,
        // trunk] and the backward scan returns 1.1. Latest means last in listing order, not the
        // highest number.
        if (!versions.isEmpty()){
            //найдём самую позднюю версиию без "trunk"
            for (int i = versions.size() - 1; i >= 0; i--){
                if (!TRUNK_VERSION.equals(versions.get(i))){
                    return versions.get(i);
                }
            }
        }
        return null;
    }
}
