/*
 * With no session stored, follows the launcher's started activities through Start.launch and
 * checks that the screen left on top is the login form with both input fields shown.
 */
package ru.torteza.pay;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.torteza.pay.gui.common.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app starts from its launcher and, with nobody logged in, shows the login form.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnTheLoginForm() throws Exception {
        Activity screen = Start.launch();

        assertEquals(LoginActivity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.login_edit_text).isShown());
        assertTrue(screen.findViewById(R.id.password_edit_text).isShown());
        // Compared with the string resource rather than a literal. visibleTexts uses a view's hint
        // when its text is empty.
        assertTrue(Start.visibleTexts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.sign_in)));
    }
}
