package ru.torteza.pay;

import android.app.Activity;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.gui.common.LoginActivity;
import ru.torteza.pay.gui.mon.Mon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The monitoring build starts from its launcher, logs in against the stand-in server and shows
 * the monitoring entry screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMonTest {

    @BeforeClass
    public static void startServer() {
        Mon.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Mon.stopServer();
    }

    @Test
    public void logsInToTheMonitoringEntryScreen() throws Exception {
        // The assertions below hold only for a build whose IsTerminal flag is false.
        assertFalse(BuildConfig.IsTerminal);
        final Activity login = Start.launch();
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.login_edit_text)).setText("9001234567");
        ((EditText) login.findViewById(R.id.password_edit_text)).setText("1234");
        login.findViewById(R.id.signInButton).performClick();
        // The login screen finishing is the sign that sign-in went through and the next screen was
        // started, so Mon.next has an intent to build.
        Mon.await(() -> login.isFinishing());

        Activity entry = Mon.next(login);
        assertEquals(EntryActivity.class, entry.getClass());
        // The monitoring and cash-collection entries are present and the payment entry is absent,
        // which tells this entry screen apart from the terminal's.
        assertNotNull(entry.findViewById(R.id.entry_monitoring));
        assertNotNull(entry.findViewById(R.id.cash_collect));
        assertNull(entry.findViewById(R.id.entry_payment));
        System.out.println("Monitoring entry screen: " + Start.visibleTexts(entry.getWindow().getDecorView()));
    }
}
