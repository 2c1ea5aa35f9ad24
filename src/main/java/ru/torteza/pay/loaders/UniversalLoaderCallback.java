package ru.torteza.pay.loaders;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import ru.torteza.pay.app.Logger;

import slat.model.Response;

/**
 * Starts the loader of the given id in the activity of the listener's screen as soon as it is
 * built, and hands the reply's data to the listener, or onError for an exception or a result
 * other than 0.
 */
public class UniversalLoaderCallback implements LoaderManager.LoaderCallbacks<Object> {
    private final Bundle args;
    private final BaseLoaderListener listener;
    private final int loaderId;

    public UniversalLoaderCallback(Bundle args, BaseLoaderListener listener, int loaderId) {
        this.args = args;
        this.listener = listener;
        this.loaderId = loaderId;
        forceLoad();
    }

    /**
     * Loads again: restarts a loader that exists, or starts a new one (after killLoader).
     */
    public void forceLoad() {
        FragmentActivity activity = listener.getFragment().getActivity();
        LoaderUtils.startLoader(activity, this, args, loaderId);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        Logger.i("-> Create loader id = " + id);
        return new UniversalLoader(listener.getFragment().getActivity(), bundle, id);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (data instanceof Response && ((Response) data).getResult() == 0) {
            listener.updateData(((Response) data).getData());
        } else {
            Logger.e("<- Loader id = " + loaderId + " error: " + data);
            listener.onError();
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
