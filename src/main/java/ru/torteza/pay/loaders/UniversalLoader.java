package ru.torteza.pay.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ConnectorException;

/**
 * Runs the server request of its loader id (see LoaderUtils.sendRequest) in the background. The
 * result is the server reply, or the exception the request ended with.
 */
public class UniversalLoader extends AsyncTaskLoader<Object> {

    @Inject
    Connector connector;
    private final Bundle args;
    private final int loaderId;
    private Object result;

    public UniversalLoader(Context context, Bundle args, int loaderId) {
        super(context);
        this.args = args;
        this.loaderId = loaderId;
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    public Object loadInBackground() {
        try {
            return LoaderUtils.sendRequest(args, connector, loaderId);
        } catch (ConnectorException ex) {
            return ex;
        }
    }

    @Override
    public void deliverResult(Object data) {
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * A result already loaded is delivered again (e.g. after the screen is recreated) instead of
     * asking the server anew.
     */
    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        result = null;
    }
}
