/*
 * Checks the two documents reachable from the login forms: the privacy policy opens InfoActivity,
 * whose WebView receives the asset text as a data string. The agreement on the phone form appears
 * as an alert instead of a new screen.
 */
package ru.torteza.pay.gui.common.info;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.common.LoginTest;
import ru.torteza.pay.gui.common.ScreenTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy policy and the user agreement, shown from the login screens out of the assets.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoTest extends ScreenTest {

    @Test
    public void privacyPolicyFromLoginScreen() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.privacy_policy).performClick();
        Activity info = next(login);

        assertEquals(InfoActivity.class, info.getClass());
        WebView web = (WebView) info.findViewById(R.id.info_web_view);
        assertTrue(web.isShown());
        // The page is handed over with loadDataWithBaseURL, not loaded from a URL, so the check
        // reads that call's data.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Privacy policy</h3>"));
        assertEquals(info.getString(R.string.privacy_policy_title), info.getTitle().toString());
    }

    @Test
    @Config(application = LoginTest.PhoneApp.class)
    public void agreementFromPhoneLoginForm() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.agreementText).performClick();
        // dialogMessage returns the last shown alert other than a progress dialog, here the
        // agreement text.
        assertTrue(dialogMessage().startsWith("User agreement"));
    }
}
