package ru.torteza.pay.gui.common;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.torteza.pay.gui.common.pin.PinActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The launcher routes: a stored login goes to the entry screen, through the PIN screen when a PIN
 * is set; an expired one is wiped and goes to login (no login at all: StartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ScreenTest {

    @Test
    public void storedLoginOpensEntryScreen() throws Exception {
        loggedIn(null);
        assertEquals(EntryActivity.class, launch().getClass());
    }

    @Test
    public void storedPinIsAskedFirst() throws Exception {
        loggedIn("4321");
        Activity screen = launch();
        assertEquals(PinActivity.class, screen.getClass());
        assertEquals("4321", screen.getIntent().getStringExtra("pin"));
    }

    @Test
    public void expiredLoginIsWipedAndGoesToLogin() throws Exception {
        loggedIn("4321");
        prefs().edit().putLong("date_token_to", System.currentTimeMillis() - 1000).commit();
        assertEquals(LoginActivity.class, launch().getClass());
        assertFalse(prefs().contains("password"));
        assertFalse(prefs().contains("pin"));
    }
}
