/*
 * Backs the settings screen with the application's default shared preferences. It saves a setting
 * and then calls reInitThreads on the injected queue agent. It also reapplies the stored
 * "font_size" value, and a chosen language, to a resources configuration. The agent is injected in
 * the constructor, so it is set only once construction finishes. Both the font and locale paths
 * parse the same stored string and fall back to a scale of 1 when it is not a number.
 */
package ru.torteza.pay.gui.common.preferences;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.app.queue.QueueAgent;
import ru.torteza.pay.gui.BaseFragmentActivity;

/**
 * Контроллер настроечного фильтра.
 */
public class PreferencesController {

    /**
     * Filled by the component manager's inject call in the constructor; it may stay null, which
     * reInitQueueAgent checks before use.
     */
    @Inject
    QueueAgent queueAgent;

    private BaseApplication mApplication;

    public PreferencesController(BaseApplication application) {
        mApplication = application;
        BaseApplication.getComponentManager().inject(this);
    }

    /**
     * Сохранение настройки и сброс агентов, отвечающих за периодическое выполнение задач.
     */
    public void reInitQueueAgent(String key, String value) {
        // apply updates the in-memory default preferences at once and writes to disk later, so any
        // reader of these preferences already sees the new value when reInitThreads runs.
        PreferenceManager.getDefaultSharedPreferences(mApplication)
                .edit()
                .putString(key, value)
                .apply();

        if(queueAgent != null) {
            queueAgent.reInitThreads();
        }
    }

    /**
     * Подгрузка выбора шрифта из настроечного фильтра
     */
    public void loadFontScale() {
        Resources res = mApplication.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        Logger.i( "Load font scale: " + res + "; " + dm + "; " + conf  );

        try
        {

            // The scale is stored as a string, e.g. "1.3" gives a scale of 1.3; when the key is
            // absent the default "1.0" gives normal size.
            conf.fontScale = Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(mApplication).getString("font_size", "1.0"));

        }
        catch (NumberFormatException exc)
        {
            // A stored value that is not a number, e.g. "large", resets the scale to normal
            // instead of propagating the exception.
            conf.fontScale = 1;
        }

        res.updateConfiguration( conf, dm );
    }


    /**
     * Метод смены языка.
     */
    public void changeLocale(BaseFragmentActivity baseFragmentActivity, String newValue) {

        Configuration config;
        Locale locale = new Locale( newValue );
        // The default locale takes the new language with the country of the app's current locale,
        // e.g. "en" with app country "RU" gives en_RU; the Configuration below gets the bare
        // language locale.
        Locale.setDefault(new Locale(locale.getLanguage(), baseFragmentActivity.getBaseApplication().getAppLocale().getCountry()));

        // A fresh Configuration holds default values, so the stored font scale is read again below
        // to keep the user's size after the locale change.
        config = new Configuration();
        config.locale = locale;

        try
        {
            String fontScale = PreferenceManager.getDefaultSharedPreferences(mApplication).getString("font_size",String.valueOf(1.0F));
            config.fontScale = Float.parseFloat(fontScale);

        }
        catch (NumberFormatException exc)
        {
            config.fontScale = 1;
        }

        Logger.e( "Locale: " + newValue + " ~ " + config.locale );
        // Updates the activity's base context resources, not the application resources that
        // loadFontScale changes.
        baseFragmentActivity.getBaseContext().getResources().updateConfiguration( config, baseFragmentActivity.getBaseContext().getResources().getDisplayMetrics() );
    }
}
