/*
 * Tests of the app PIN: pinScreen stores a login with PIN 4321 and expects the launcher to open
 * PinActivity, and enter types a value and presses accept. The tests work through the default
 * preferences keys pin, time_pin, pin_lock and password, which the screens read and write. This is
 * how locking, the return check and logout are observed.
 */
package ru.torteza.pay.gui.common.pin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ru.torteza.pay.BuildConfig;
import ru.torteza.pay.R;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.gui.common.LoginActivity;
import ru.torteza.pay.gui.common.ScreenTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PIN: set in the preferences, asked when the app comes back, wrong ones lock and finally
 * log out; exit logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class PinTest extends ScreenTest {

    private static Activity pinScreen() throws Exception {
        loggedIn("4321");
        Activity pin = launch();
        assertEquals(PinActivity.class, pin.getClass());
        return pin;
    }

    private static void enter(Activity pin, String value) {
        ((EditText) pin.findViewById(R.id.pin_edit_text)).setText(value);
        pin.findViewById(R.id.accept).performClick();
    }

    @Test
    public void pinSetInPreferencesIsAskedOnReturn() throws Exception {
        loggedIn(null);
        Activity entry = launch();
        entry.findViewById(R.id.entry_settings).performClick();
        FragmentActivity settings = (FragmentActivity) next(entry);
        // The settings activity's first fragment is the preference screen that holds the pin
        // entry.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        fragment.findPreference("pin").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pin_edit_new)).setText("4321");
        ((EditText) dialog.findViewById(R.id.pin_edit_confirmation)).setText("4321");
        // New value and confirmation must match; both are 4321 here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // stored as a hash, not as typed
        assertNotEquals("4321", prefs().getString("pin", null));

        // the app goes to the background and comes back after PIN_TIME
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Backdating time_pin by PIN_TIME plus one second makes the return check treat the PIN as
        // due.
        prefs().edit().putLong("time_pin", System.currentTimeMillis() - BuildConfig.PIN_TIME - 1000).commit();
        // EntryActivity is opened directly; next returns the PinActivity it starts on return.
        Activity pin = next(open(EntryActivity.class));
        assertEquals(PinActivity.class, pin.getClass());
        enter(pin, "4321");
        // The right PIN finishes the PIN screen, uncovering the entry screen below.
        assertTrue(pin.isFinishing());
    }

    @Test
    public void wrongPinsLockThenLogOut() throws Exception {
        Activity pin = pinScreen();
        // Five rounds of five wrong entries, 25 in all; the first four rounds each end in a lock
        // and the fifth logs out.
        for (int lock = 0; lock < 5; lock++) {
            for (int i = 0; i < 5; i++) {
                enter(pin, "0000");
            }
            if (lock < 4) {
                assertTrue(prefs().getBoolean("pin_lock", false));
                assertFalse(pin.findViewById(R.id.accept).isEnabled());
                // Advancing the main looper's clock by 31 seconds runs the delayed unlock without
                // real waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
                assertTrue(pin.findViewById(R.id.accept).isEnabled());
            }
        }
        // Logout shows as LoginActivity being started, with the stored password removed.
        assertEquals(LoginActivity.class.getName(), startedClass(pin));
        assertFalse(prefs().contains("password"));
    }

    @Test
    public void exitLogsOut() throws Exception {
        Activity pin = pinScreen();
        pin.findViewById(R.id.exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirmation button before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), startedClass(pin));
        assertFalse(prefs().contains("password"));
        assertTrue(pin.isFinishing());
    }
}
