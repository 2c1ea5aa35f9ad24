package ru.torteza.pay.app;

import android.net.Uri;

/**
 * Base of the builds of the universal app: the app itself is updated from its store page.
 */
public abstract class UniversalApplication extends BaseApplication {

    @Override
    public Uri getUpdateUrl() {
        return Uri.parse("market://details?id=" + getPackageName());
    }
}
