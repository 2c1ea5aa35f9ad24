/*
 * Tests of logging in from the screen that Start.launch opens when no login is stored, with
 * requests answered by the PayServer that ScreenTest starts. type fills a field and presses
 * nothing. awaitAnswer polls until the request has been answered one way or the other, and the
 * assertions then read the started intent, the alert and the stored preferences. PhoneApp, swapped
 * in through @Config, makes the launcher show the phone form instead of the username form.
 */
package ru.torteza.pay.gui.common;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.torteza.apps.BaseApp;
import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in from the launcher: the username form of this build, and the phone form with its SMS
 * code of the builds with PIN_AUTH, both against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ScreenTest {

    /** A build with phone authentication. */
    public static class PhoneApp extends BaseApp {
        /**
         * Returning true is all that distinguishes this application, and it selects the phone form
         * and its SMS-code step.
         */
        @Override
        public boolean isPinAuth() {
            return true;
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until the progress dialog is gone and there is either a started activity or an alert;
     * peek leaves the intent in place for startedClass afterwards.
     */
    private static void awaitAnswer(final Activity login) throws Exception {
        await(() -> !((BaseFragmentActivity) login).getProgressDialog().isShowing()
                && (shadowOf(login).peekNextStartedActivity() != null || dialogMessage() != null));
    }

    @Test
    public void usernameLoginStoresTokenAndOpensEntry() throws Exception {
        Activity login = launch();
        type(login, R.id.login_edit_text, LOGIN);
        type(login, R.id.password_edit_text, PASSWORD);
        login.findViewById(R.id.signInButton).performClick();
        awaitAnswer(login);

        // The entry screen is started by the login activity itself, which then finishes.
        assertEquals(EntryActivity.class.getName(), startedClass(login));
        assertTrue(login.isFinishing());
        assertEquals(LOGIN, prefs().getString("login", null));
        // The stored password has 15 characters while the typed PASSWORD has 10, so what is kept
        // is the server's token and not the typed value.
        assertEquals(15, prefs().getString("password", "").length());
        // The token's expiry must lie in the future, or the launcher would treat the login as
        // expired.
        assertTrue(prefs().getLong("date_token_to", 0) > System.currentTimeMillis());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = launch();
        type(login, R.id.login_edit_text, LOGIN);
        type(login, R.id.password_edit_text, "nope");
        login.findViewById(R.id.signInButton).performClick();
        awaitAnswer(login);

        assertEquals(login.getString(R.string.incorrect_pincode), dialogMessage());
        // A refused login leaves no password behind, so the next launch still shows the login
        // form.
        assertFalse(prefs().contains("password"));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        Activity login = launch();
        type(login, R.id.login_edit_text, LOGIN);
        login.findViewById(R.id.signInButton).performClick();

        // With the password left empty, the field gets an error, no progress dialog appears and
        // nothing starts, so validation happens before any request.
        assertNotNull(((EditText) login.findViewById(R.id.password_edit_text)).getError());
        assertFalse(((BaseFragmentActivity) login).getProgressDialog().isShowing());
        assertNull(startedClass(login));
    }

    /**
     * The phone form sends the number with its country code, a login the server does not know
     * yet: it asks for the registration fields (code 5), then the request id goes to the SMS-code
     * screen.
     */
    @Test
    @Config(application = PhoneApp.class)
    public void phoneLoginConfirmsSmsCode() throws Exception {
        // Under PhoneApp the launcher shows the phone form, which uses different view ids from the
        // username form.
        Activity login = launch();
        type(login, R.id.loginEditText, LOGIN);
        ((CheckBox) login.findViewById(R.id.checkAgreement)).setChecked(true);
        login.findViewById(R.id.signInButton).performClick();
        // The first press answers with the registration layout; the second press submits it and
        // leads to the code step.
        await(() -> login.findViewById(R.id.registration_layout).isShown());
        login.findViewById(R.id.signInButton).performClick();
        // findViewById returns null until the confirmation view has been inflated, which makes it
        // the signal that the code step is showing.
        await(() -> login.findViewById(R.id.confirm_code) != null);

        assertEquals("7" + LOGIN, ((TextView) login.findViewById(R.id.confirm_login)).getText().toString());
        type(login, R.id.confirm_code, "1234");
        login.findViewById(R.id.confirm_button).performClick();
        awaitAnswer(login);

        assertEquals(EntryActivity.class.getName(), startedClass(login));
        // The login is stored with the country prefix, as it was shown on the confirmation screen.
        assertEquals("7" + LOGIN, prefs().getString("login", null));
        assertEquals(15, prefs().getString("password", "").length());
    }
}
