/*
 * Stand-in for the AppMetrica analytics SDK (com.yandex.android:mobmetricalib). The served 2.78
 * library refuses the app's placeholder API key at activate(), which stops the Application's
 * onCreate. Here nothing is collected or sent: there is no analytics service on this machine.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public final class YandexMetrica {

    private YandexMetrica() {
    }

    public static void activate(Context context, String apiKey) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void setReportCrashesEnabled(boolean enabled) {
    }

    public static void setReportNativeCrashesEnabled(boolean enabled) {
    }
}
