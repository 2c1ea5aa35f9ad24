/*
 * Drives the monitoring entry screen's balance and remittance screens against the server set up by
 * Mon.startServer once per class. Each test opens its screen from a fresh Mon.entry() and waits
 * for loaded data before checking the texts shown. The remittance test then replenishes a subagent
 * and checks that both pager pages show the change after going back to the list.
 */
package ru.torteza.pay.gui.common;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.mon.Mon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitoring entry screen's balance (balance) and remittance (subagents, transfers).
 */
@RunWith(RobolectricTestRunner.class)
public class EntryMonTest {

    @BeforeClass
    public static void startServer() {
        Mon.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Mon.stopServer();
    }

    @Test
    public void balance() throws Exception {
        final Activity balance = Mon.open(Mon.entry(), R.id.entry_balance);
        final TextView name = (TextView) balance.findViewById(R.id.balance_legal_name);
        // Waits only for the legal name; the other fields are then read without waiting.
        Mon.await(() -> name.getText().length() > 0);
        assertEquals("Demo Dealer LLC", name.getText().toString());
        assertEquals("50,000.00", ((TextView) balance.findViewById(R.id.balance_rest)).getText().toString());
        assertEquals("10,000.00", ((TextView) balance.findViewById(R.id.balance_overdraft)).getText().toString());
        // 50,000.00 rest plus 10,000.00 overdraft gives the 60,000.00 available.
        assertEquals("60,000.00", ((TextView) balance.findViewById(R.id.balance_available)).getText().toString());
    }

    @Test
    public void remittance() throws Exception {
        final Activity remittance = Mon.open(Mon.entry(), R.id.entry_replenishment);
        // Waits until a subagent's name is on screen, the sign that the lists have loaded.
        Mon.await(() -> Mon.texts(remittance.getWindow().getDecorView()).contains("North Agent"));
        // Page 0 lists subagents as name, balance and overdraft; page 1 lists transfers as name,
        // sum and kind.
        ViewPager pager = (ViewPager) remittance.findViewById(R.id.collection_pager);
        // the subagents with balance and overdraft; the transfers
        assertEquals(Arrays.asList("North Agent", "1,200.00", "0.00", "South Agent", "450.00", "2,000.00"),
                Mon.texts(pager.getChildAt(0)));
        assertEquals(Arrays.asList("South Agent", "2,000.00", "Planned replenishment", "North Agent", "1,000.00",
                "Priority replenishment"), Mon.texts(pager.getChildAt(1)));

        // a priority replenishment of the first subagent
        ((RecyclerView) pager.getChildAt(0).findViewById(R.id.list)).getChildAt(0).performClick();
        // Mon.next gives the replenishment screen that the click on North Agent's row started.
        final Activity replenish = Mon.next(remittance);
        ((EditText) replenish.findViewById(R.id.replenishment_sum)).setText("100");
        shadowOf(replenish).clickMenuItem(R.id.action_replenishment);
        // The screen finishes once the replenishment is done; the success toast confirms the
        // outcome, not just the finish.
        Mon.await(() -> replenish.isFinishing());
        assertEquals(replenish.getString(R.string.replenishment_success), ShadowToast.getTextOfLatestToast());
        // The checks below read the pager fetched before the replenishment, so they see what the
        // same remittance screen shows once it is back in front.
        Mon.back(remittance);
        // North Agent's balance rises by the 100 entered, from 1,200.00 to 1,300.00, and the new
        // 100.00 priority replenishment comes first in the transfers list.
        assertEquals(Arrays.asList("North Agent", "1,300.00", "0.00"), Mon.texts(pager.getChildAt(0)).subList(0, 3));
        assertEquals(Arrays.asList("North Agent", "100.00", "Priority replenishment"), Mon.texts(pager.getChildAt(1)).subList(0, 3));
    }
}
