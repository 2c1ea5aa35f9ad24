/*
 * Supplies the application's settings to the UniversalApplication base, mostly by returning
 * BuildConfig constants fixed at build time. Two lookups read the default SharedPreferences
 * instead: the UI language through the "language" key, and the PIN requirement through "skip_pin".
 * The server identity combines the app_name string with the BuildConfig host and both ports.
 */
package ru.torteza.apps;

import android.preference.PreferenceManager;

import java.util.Locale;

import ru.torteza.pay.BuildConfig;
import ru.torteza.pay.R;
import ru.torteza.pay.app.UniversalApplication;
import ru.torteza.pay.srv.ServerId;

public class BaseApp extends UniversalApplication {

    @Override
    public ServerId getServerId() {
        // Built anew on each call from the app_name string and the BuildConfig host, HTTP port and
        // HTTPS port.
        return new ServerId(getString(R.string.app_name), BuildConfig.HOST, BuildConfig.HTTPPORT, BuildConfig.HTTPSPORT);
    }

    /**
     * Flag getters like this one return build constants, so their results change only with a new
     * build.
     */
    @Override
    public boolean isCheckBalance() {
        return BuildConfig.checkBalance;
    }

    @Override
    public boolean isNeedRegistration() {
        return BuildConfig.needRegistration;
    }

    @Override
    public boolean clearPaymentsQueue() {
        return BuildConfig.CLEAR_PAYMENTS_QUEUE;
    }

    @Override
    public boolean useUniMobileProvider() {
        return BuildConfig.USE_UNIVERSAL_MOBILE_PROVIDER;
    }

    @Override
    public boolean showUserPanel() {
        return BuildConfig.SHOW_USER_PANEL;
    }

    @Override
    public boolean isPinAuth() {
        return BuildConfig.PIN_AUTH;
    }

    @Override
    public boolean isRequiredPin() {
        // Returns true only when REQUIRED_PIN is true and "skip_pin" is not stored as true. If the
        // preference is unset, it defaults to false, so the result follows REQUIRED_PIN.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("skip_pin", false)) {
            return BuildConfig.REQUIRED_PIN;
        }
        return false;
    }

    @Override
    public boolean cancelPayment() {
        return BuildConfig.CANCEL_PAYMENT;
    }

    @Override
    public boolean isTerminal() {
        return BuildConfig.IsTerminal;
    }

    @Override
    public boolean isCheckHalfHourDouble() {
        return BuildConfig.CHECK_HALF_HOUR_DOUBLE;
    }

    @Override
    public String getFlavor() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public int getAppLogo() {
        return R.drawable.ic_launcher;
    }

    @Override
    public Locale getAppLocale() {
        // A stored "language" overrides BuildConfig.language, while the country part is always
        // BuildConfig.currency, so a stored "ru" gives language ru with that constant as country.
        String lang = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("language", BuildConfig.language);
        return new Locale(lang, BuildConfig.currency);
    }

    @Override
    public Locale getCurrentLocale() {
        // Uses the same language lookup as getAppLocale but sets no country, so only
        // language-level resources and formats apply.
        final String lang = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("language", BuildConfig.language);
        return new Locale(lang);
    }

    @Override
    public String getMaskPhone() {
        return BuildConfig.MASK_NUMBER;
    }

    @Override
    public String getMatches() {
        return BuildConfig.MATCHES;
    }

    @Override
    public String getPrefix() {
        return BuildConfig.PREFIX;
    }

    @Override
    public boolean isLicenseCorrect() {
        return true;
    }
}
