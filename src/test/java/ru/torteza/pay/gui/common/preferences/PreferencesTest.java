/*
 * Tests of the settings screen opened from the entry screen's settings button. settings presses
 * that button and opens the started Preferences activity. choose changes a value the way the
 * preference's own dialog would, so each change's listener runs. Every test then checks what the
 * change caused: a relaunch, a recreated entry screen, a configuration change, window flags or
 * restarted queue jobs.
 */
package ru.torteza.pay.gui.common.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.WindowManager;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.gui.common.ScreenTest;
import ru.torteza.pay.gui.common.registration.InputActivity;

import slat.model.References;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preferences as the entry screen opens them: language, theme, font size, the queue jobs'
 * periods, screen lock and printer (the PIN: PinTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends ScreenTest {

    private static BaseFragmentActivity settings(Activity entry) {
        entry.findViewById(R.id.entry_settings).performClick();
        return (BaseFragmentActivity) next(entry);
    }

    /** Chooses a value as the preference's own dialog does. */
    private static void choose(BaseFragmentActivity settings, String key, Object value) {
        // The first fragment of the settings activity is the preference fragment.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        Preference p = fragment.findPreference(key);
        // A listener that returns false rejects the value, so it is then neither set nor stored,
        // as with the real dialog.
        if (p.callChangeListener(value)) {
            // Only list and checkbox preferences are handled; any other kind would fail the cast
            // below.
            if (p instanceof ListPreference) {
                ((ListPreference) p).setValue((String) value);
            } else {
                ((CheckBoxPreference) p).setChecked((Boolean) value);
            }
        }
        // Idling runs the restarts or relaunches that the listeners post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void languageRelaunchesTheApp() throws Exception {
        loggedIn(null);
        BaseFragmentActivity settings = settings(launch());
        choose(settings, "language", "ru");

        // A language change relaunches through InputActivity, which must forward to the entry
        // screen.
        Intent relaunch = shadowOf(settings).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("ru", prefs().getString("language", null));
        assertEquals(EntryActivity.class, next(open(relaunch)).getClass());
        // The chosen language is applied to the application's resources, not only stored.
        assertEquals("ru", app().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void themeFontSizeAndScreenLock() throws Exception {
        loggedIn(null);
        Activity entry = launch();
        BaseFragmentActivity settings = settings(entry);
        choose(settings, "theme", "PaylogicThemeDark");
        // A theme change finishes the settings screen and starts a new entry screen; the later
        // steps use that reopened screen.
        assertTrue(settings.isFinishing());
        Activity reopened = next(settings);
        assertEquals(EntryActivity.class, reopened.getClass());
        // callGetThemeResId reads the theme the recreated activity was given.
        assertEquals(R.style.PaylogicThemeDark, (int) shadowOf(reopened).callGetThemeResId());

        choose(settings(reopened), "font_size", "1.15");
        // The font scale is read only after another settings screen has been created from the
        // reopened entry screen.
        settings(reopened);
        assertEquals(1.15f, app().getResources().getConfiguration().fontScale, 0.001f);

        settings = settings(reopened);
        choose(settings, "screen_lock", true);
        // Screen lock sets FLAG_KEEP_SCREEN_ON on the settings window itself, right after the
        // change.
        assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(prefs().getBoolean("screen_lock", false));
    }

    @Test
    public void queueJobPeriodsRestartTheJobs() throws Exception {
        BaseFragmentActivity settings = settings(entryScreen());
        // Empty references are swapped in, so the point appearing again proves the restarted job
        // reloaded them.
        app().setReferences(new References());
        choose(settings, "auto_update", "5");
        // the restarted references job runs at once
        await(() -> app().getReferences().getPoint() != null);
        assertEquals("5", prefs().getString("auto_update", null));

        choose(settings, "storage_time", "7");
        assertEquals("7", prefs().getString("storage_time", null));
    }

    @Test
    public void printerOnComPort() throws Exception {
        loggedIn(null);
        BaseFragmentActivity settings = settings(launch());
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        fragment.findPreference("printer").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.driver_list)).setSelection(2);
        // Idling lets the driver selection update the dialog before it is confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The chosen driver leads to /dev/ttyS1 as the stored printer address, and a print spooler
        // is created.
        assertEquals("/dev/ttyS1", prefs().getString("printer_address", null));
        assertNotNull(app().getPrintSpooler());
    }
}
