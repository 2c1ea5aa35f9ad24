/*
 * Settings screen built from a preference XML that the application chooses. onCreate first creates
 * a PreferencesController and applies the theme and stored font scale, then inflates the
 * preferences and wires each key it finds. pin and printer open dialogs, and auto_update and
 * storage_time save through the controller and reset the queue threads. theme and font_size reopen
 * EntryActivity, language changes the locale and relaunches the app, screen_lock is passed to
 * neverSleepsScreen, and show_subagent kills two monitoring loaders. A key missing from the XML is
 * skipped, and every listener returns true so the library persists the new value.
 */
package ru.torteza.pay.gui.common.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.lang.ref.WeakReference;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.DialogHelper;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.loaders.LoaderId;
import ru.torteza.pay.loaders.LoaderUtils;

public class PreferencesFragment extends PreferenceFragmentCompat {
    
    private PreferencesController controller;

    /**
     * Called from inside super.onCreate; it stays empty because onCreate adds the preferences
     * itself after the theme and font scale are set.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is a BaseFragmentActivity; any other activity fails here with
        // ClassCastException.
        final BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getActivity();

        controller = new PreferencesController(((BaseFragmentActivity)getActivity()).getBaseApplication());
        setHasOptionsMenu(true);
        // The theme is set before the preferences are inflated below.
        baseFragmentActivity.setTheme(((BaseApplication) baseFragmentActivity.getApplication()).getAppThemeId());

        // Applies the stored font_size to the application resources before this screen's views are
        // created.
        loadFontScale();

        BaseApplication app = (BaseApplication) baseFragmentActivity.getApplication();
        // The XML resource id comes from the application, so the set of keys can differ; that is
        // why every findPreference result below is null-checked.
        addPreferencesFromResource(app.getPropertyActivityLayout());

        Preference btnPin = findPreference("pin");
        if(btnPin != null) {
            btnPin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    DialogHelper.showPinSettingDialog(getActivity());
                    return true;
                }
            });
        }

        // Both keys get the same listener and differ only in the key name that is saved.
        resetScheduledThreads("auto_update");
        resetScheduledThreads("storage_time");

        Preference btnPrinter = findPreference("printer");
        if(btnPrinter != null) {
            btnPrinter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    DialogHelper.showPrinterSettingDialog(getActivity());
                    return true;
                }
            });
        }

        Preference theme = findPreference("theme");
        if (theme != null) {
            // Changing theme or font finishes this activity and opens EntryActivity, so the
            // screens are created again and pick up the new value.
            theme.setOnPreferenceChangeListener(new ChangeListenerClose(baseFragmentActivity));
        }

        /**
         * Обрабатываем смену шрифта.
         */
        Preference font = findPreference("font_size");
        if (font != null) {
            font.setOnPreferenceChangeListener(new ChangeListenerClose(baseFragmentActivity));
        }

        /**
         * Смена языка.
         */
        Preference language = findPreference("language");
        if (language != null) {
            language.setOnPreferenceChangeListener(new ChangeLanguageListener());
        }

        Preference sleep = findPreference("screen_lock");
        if (sleep != null) {
            sleep.setOnPreferenceChangeListener(new ChangeListenerSleep());
        }
        
        Preference subagent = findPreference("show_subagent");
        if (subagent != null) {
            subagent.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Killing both monitor loaders means the next load for them starts fresh and
                    // can reflect the new show_subagent value.
                    LoaderUtils.killLoader(getActivity().getSupportLoaderManager(), LoaderId.LOADER_ID_MON_TERMINALS);
                    LoaderUtils.killLoader(getActivity().getSupportLoaderManager(), LoaderId.LOADER_ID_MON_ALL_POINTS);
                    return true;
                }
            });
        }
    }

    /**
     * Attaches a listener that saves the new value under the same key through the controller and
     * reinitialises the queue agent threads.
     */
    private void resetScheduledThreads(final String property) {
        Preference btn = findPreference(property);
        if (btn != null) {
            btn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // This runs before the preference library persists newValue, so the controller
                    // writes it first; otherwise threads reinitialised here could still see the
                    // old value.
                    controller.reInitQueueAgent(property, newValue.toString());
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.entry_settings);
    }
    

    private void loadFontScale()
    {
        controller.loadFontScale();
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) getActivity();
        if (item.getItemId() == android.R.id.home) {
        	// In laptop mode only the up arrow is hidden; otherwise the activity finishes. Both
        	// cases still fall through to the superclass call.
        	if (baseFragmentActivity.isLaptop()) {
        		baseFragmentActivity.getActivityActionBar().setDisplayHomeAsUpEnabled(false);
        	} else {
        		baseFragmentActivity.finish();
        		baseFragmentActivity.getActivityActionBar().setDisplayHomeAsUpEnabled(true);
        	}

        }
        // Returns the superclass result even when the home item was handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner class, so it reaches the fragment's getActivity and controller at the moment of the
     * change.
     */
    class ChangeLanguageListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            BaseFragmentActivity baseFragmentActivity = ((BaseFragmentActivity) getActivity());

            try {
                controller.changeLocale((BaseFragmentActivity) getActivity(), newValue.toString());
                // Relaunches the package's launch activity so screens are rebuilt in the new
                // locale, and CLEAR_TOP removes activities above it. A null launch intent throws
                // at addFlags and is only logged by the catch below.
                Intent intent = baseFragmentActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(baseFragmentActivity.getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } catch (Exception e) {
                Logger.e( e.getMessage(), e );
            }

            // Returns true even when the locale change failed, so the new language is still saved.
            return true;
        }
    }

    /**
     * Static with a WeakReference, so the listener held by the preference does not keep a
     * destroyed activity alive. If the activity is gone, nothing restarts but the value is still
     * accepted.
     */
    private static class ChangeListenerClose implements Preference.OnPreferenceChangeListener {

        private WeakReference<BaseFragmentActivity> weakActivity;

        ChangeListenerClose(BaseFragmentActivity activity) {
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            BaseFragmentActivity act = weakActivity.get();
            if (act != null) {
                act.finish();
                // Started from the finishing activity; finish only takes effect after this handler
                // returns.
                act.startActivity(new Intent(act, EntryActivity.class));
            }
            return true;
        }
    }
    
    private class ChangeListenerSleep implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            BaseFragmentActivity act = (BaseFragmentActivity) getActivity();
            if (act != null) {
                // The cast assumes screen_lock yields a Boolean, as a checkbox or switch
                // preference does.
                act.neverSleepsScreen((Boolean) newValue);
            }
            return true;
        }
    }
 
    
}
