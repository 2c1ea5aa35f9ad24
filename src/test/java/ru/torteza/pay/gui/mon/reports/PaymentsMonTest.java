/*
 * Robolectric test of the payments report against the local server. It checks the report list and
 * the agent and point spinners, then the date limits: five days for all points and 30 for one
 * point. A refused search shows a toast and starts no screen. A valid search opens the report,
 * whose header totals and rows are checked. Next the newest payment is locked from its info screen
 * and another is unlocked, and each row's icon is followed. Last, the test searches again for a
 * subagent and reads a payment's cash-back cards.
 */
package ru.torteza.pay.gui.mon.reports;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.mon.Mon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitoring reports from the entry screen: the report list, the payments report's
 * parameters (agents and points from al and pl, the dates' limits), the payments (search_new)
 * with their totals, a payment's info with its cash-back cards, lock and unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsMonTest {

    @BeforeClass
    public static void startServer() {
        Mon.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Mon.stopServer();
    }

    @Test
    public void searchesPaymentsLocksAndUnlocks() throws Exception {
        Activity menu = Mon.open(Mon.entry(), R.id.entry_reports);
        ListView types = (ListView) menu.findViewById(R.id.report_type_list);
        assertEquals(Arrays.asList("Payments", "Account flow", "Dealer fee"), Mon.texts(types));
        // Position 0 is the payments report.
        shadowOf(types).performItemClick(0);
        final Activity params = Mon.next(menu);
        final Spinner agents = (Spinner) params.findViewById(R.id.search_agent);
        Mon.await(() -> agents.getAdapter() != null);
        Spinner points = (Spinner) params.findViewById(R.id.search_points);
        // Agents read as name - id. Points read the same way, with an All entry first.
        assertEquals(Arrays.asList("Demo Dealer LLC - 1", "North Agent - 2", "South Agent - 3"), items(agents));
        assertEquals(Arrays.asList("All", "Terminal 1001 - 1001", "Kiosk North - 1002"), items(points));

        // all points: at most 5 days (whole days between the two moments)
        Reports.pickDate(params, R.id.search_time_begin, -7);
        // Seven days back with all points is over the five-day limit.
        shadowOf(params).clickMenuItem(R.id.action_search);
        assertEquals(params.getString(R.string.reports_search_error_not_point), ShadowToast.getTextOfLatestToast());
        // With no started intent, the search is known to have stopped at the check.
        assertNull(shadowOf(params).getNextStartedActivity());
        // one point: at most 30 days
        points.setSelection(1);
        // With one point the limit is 30 days, so 32 days back is refused with the point message.
        Reports.pickDate(params, R.id.search_time_begin, -32);
        shadowOf(params).clickMenuItem(R.id.action_search);
        assertEquals(params.getString(R.string.reports_search_error_point), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(params).getNextStartedActivity());
        points.setSelection(0);
        // Back to all points and one day back, which is within both limits, so this search opens
        // the report.
        Reports.pickDate(params, R.id.search_time_begin, -1);
        shadowOf(params).clickMenuItem(R.id.action_search);
        Activity report = Mon.next(params);
        final RecyclerView list = (RecyclerView) report.findViewById(R.id.list);
        Mon.await(() -> list.getAdapter() != null);
        // The header totals hold together: 1,013.00 received is 1,000.00 paid out plus 13.00
        // commission, and cash equals received.
        assertEquals(Arrays.asList("Received\n1,013.00", "Paid out\n1,000.00", "Commission\n13.00", "Cash\n1,013.00"),
                Mon.texts(report.findViewById(R.id.column_content)));
        // a date section and the three payments of the dealer's points, newest first
        assertEquals(4, list.getAdapter().getItemCount());
        // Child 0 is the date section, so child 1 is the newest payment, showing its account and
        // then its point.
        assertEquals(Arrays.asList("0007654321", "#1004 POS Center"), Mon.texts(list.getChildAt(1)).subList(0, 2));

        // the payment in error is locked from its info screen and its row shows it
        list.getChildAt(1).performClick();
        Activity info = Mon.next(report);
        List<String> shown = Mon.texts(info.getWindow().getDecorView());
        // 408.00 received is 400.00 paid out plus 8.00 commission. The last line is the text shown
        // when no cash-back card is found.
        for (String line : new String[]{"Error", "Point: #1004 POS Center", "Account: 0007654321", "Received: 408.00",
                "Paid out: 400.00", "Commission: 8.00", info.getString(R.string.cbc_not_found)}) {
            assertTrue(line, shown.contains(line));
        }
        assertTrue(info.findViewById(R.id.block).isEnabled());
        info.findViewById(R.id.block).performClick();
        // Confirming in the latest dialog sends the lock.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Mon.idle();
        // The info screen finishes itself after the confirmation, and the row then updates in the
        // background.
        assertTrue(info.isFinishing());
        // The icon is compared by the drawable resource it was created from, and red marks the
        // locked payment.
        Mon.await(() -> icon(list.getChildAt(1)) == R.drawable.bullet_red);

        // the other one is unlocked: done
        list.getChildAt(2).performClick();
        // The report screen is still open, so Mon.next takes the info screen it starts.
        info = Mon.next(report);
        info.findViewById(R.id.unblock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Mon.await(() -> icon(list.getChildAt(2)) == R.drawable.bullet_green);
        // Unlocking the other payment leaves the first row's red icon as it was.
        assertEquals(R.drawable.bullet_red, icon(list.getChildAt(1)));

        // a subagent's payment with its cash-back cards
        agents.setSelection(1);
        // The agent selection is applied before searching again. The dates from the last search
        // are reused, and the parameters screen is still open under the report.
        Mon.idle();
        shadowOf(params).clickMenuItem(R.id.action_search);
        report = Mon.next(params);
        final RecyclerView subagent = (RecyclerView) report.findViewById(R.id.list);
        Mon.await(() -> subagent.getAdapter() != null);
        // Child 1 is again the first payment below the date section.
        subagent.getChildAt(1).performClick();
        info = Mon.next(report);
        final ListView cards = (ListView) info.findViewById(R.id.cbc_detail_list_view);
        Mon.await(() -> cards.getAdapter() != null);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            rows.addAll(Mon.texts(cards.getAdapter().getView(i, null, cards)));
        }
        // Each card gives its number, amount and status.
        assertEquals(Arrays.asList("5012-3344-9001", "5.00", "New", "5012-3344-9002", "1.00", "Active"), rows);
        assertTrue(Mon.texts(info.getWindow().getDecorView()).contains("Point: #1002 Kiosk North"));
        // For this payment the lock button is disabled.
        assertFalse(info.findViewById(R.id.block).isEnabled());
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which lets tests
        // compare icons by id.
        return shadowOf(((ImageView) row.findViewById(R.id.payment_list_item_icon)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> items(Spinner spinner) {
        // Takes the first visible text of each dropdown item's view, which is the label the
        // spinner shows.
        List<String> res = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            res.add(Mon.texts(spinner.getAdapter().getView(i, null, spinner)).get(0));
        }
        return res;
    }
}
