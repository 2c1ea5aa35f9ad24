package ru.torteza.pay.gui.balance;

import android.app.Activity;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.Terminal;

import stubs.server.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The balance screen opened from the entry screen shows the dealer's balance (op balance) and asks
 * it again on refresh, with the limit status the server's reply header sets.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    private static PayServer server;

    @BeforeClass
    public static void up() {
        server = Terminal.server();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Test
    public void showsTheBalanceAndRefreshesIt() throws Exception {
        final Activity balance = Terminal.open(Terminal.entry(), R.id.entry_balance);
        // The figures arrive with a server reply, so the test waits until the rest field is filled
        // before reading any field.
        Terminal.await(balance, () -> !text(balance, R.id.balance_rest).isEmpty());
        assertEquals("Demo Dealer LLC", text(balance, R.id.balance_legal_name));
        assertEquals("1", text(balance, R.id.balance_legal_id));
        // Available is rest plus overdraft: 50,000.00 + 10,000.00 = 60,000.00. The status stays
        // empty while no limit is reached.
        assertEquals("50,000.00", text(balance, R.id.balance_rest));
        assertEquals("10,000.00", text(balance, R.id.balance_overdraft));
        assertEquals("60,000.00", text(balance, R.id.balance_available));
        assertEquals("", text(balance, R.id.balance_status));

        // 49,000.00 goes to a subagent: the rest falls below the server's notify level.
        assertEquals(0, Terminal.connector().sendReplenishment(1, (short) 2, 4900000, 0, null).getResult());
        // After the replenishment the rest is 50,000.00 − 49,000.00 = 1,000.00 and available is
        // 1,000.00 + 10,000.00 = 11,000.00. The refresh asks for the balance again.
        assertTrue(balance.findViewById(R.id.action_refresh_balance).performClick());
        // Waits for the new rest value rather than a non-empty field, because the old value stays
        // shown until the refreshed reply arrives.
        Terminal.await(balance, () -> "1,000.00".equals(text(balance, R.id.balance_rest)));
        assertEquals("11,000.00", text(balance, R.id.balance_available));
        // The warning text comes from the limit status set by the reply header, not from the
        // figures on the screen.
        assertEquals(balance.getString(R.string.entry_balance_warning), text(balance, R.id.balance_status));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
