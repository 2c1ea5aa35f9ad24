package ru.torteza.pay.loaders;

import android.support.v4.app.Fragment;

/**
 * Receives what a UniversalLoaderCallback loads for the given screen.
 */
public abstract class BaseLoaderListener {
    private final Fragment fragment;

    public BaseLoaderListener(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * The data of a successful reply (result 0).
     */
    public abstract void updateData(Object data);

    /**
     * The request failed or the server returned an error result.
     */
    public abstract void onError();
}
