/*
 * Robolectric tests of two monitoring reports against the local server. Each test logs in and
 * opens the report at its position in the report list. It then waits for the agent spinner, sets a
 * start date and searches. Rows are read from the report's RecyclerView, and the first row's info
 * dialog is read through its window texts. The account flow test first checks that a start date
 * beyond the limit is refused with a toast.
 */
package ru.torteza.pay.gui.mon.reports;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.mon.Mon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account flow (account-flow) and dealer fee (dealer-fee) reports from the monitoring report
 * list, each with its info dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountReportsMonTest {

    @BeforeClass
    public static void startServer() {
        Mon.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Mon.stopServer();
    }

    @Test
    public void accountFlow() throws Exception {
        Activity params = open(1);
        // at most 91 days
        Reports.pickDate(params, R.id.search_time_begin, -93);
        // Starting 93 days back is over the limit, so search shows the error toast instead of
        // opening the report.
        shadowOf(params).clickMenuItem(R.id.action_search);
        assertEquals(params.getString(R.string.reports_account_flow_error), ShadowToast.getTextOfLatestToast());
        Reports.pickDate(params, R.id.search_time_begin, -2);
        RecyclerView list = search(params);
        // a row a day, then the total
        assertEquals(4, list.getAdapter().getItemCount());
        // The column headers are on the report screen, reached through the list's root view.
        assertEquals(Arrays.asList("Operations", "Cashbox", "Bonus", "Overdraft"),
                Mon.texts(list.getRootView().findViewById(R.id.column_content)));
        // The first row's amounts carry the NPR prefix. The info dialog shows them without it, and
        // a cashbox out of 1,000.00 is their difference.
        assertEquals(Arrays.asList("NPR54,200.00", "NPR53,200.00"), Mon.texts(list.getChildAt(0)).subList(1, 3));
        List<String> info = click(list);
        assertTrue(info.contains("Balance at start: 54,200.00"));
        assertTrue(info.contains("Cashbox out: 1,000.00"));
    }

    @Test
    public void dealerFee() throws Exception {
        Activity params = open(2);
        Reports.pickDate(params, R.id.search_time_begin, -2);
        RecyclerView list = search(params);
        // a row a service, then the total
        assertEquals(3, list.getAdapter().getItemCount());
        // The texts of the second service row are its name, payment count, received and paid-out
        // amounts, then signed amounts.
        assertEquals(Arrays.asList("Beeline", "1", "NPR203.00", "NPR200.00", "+ NPR3.00", "+ NPR3.00", "- NPR1.50",
                "- NPR1.50", "NPR0.00", "+ NPR4.50"), Mon.texts(list.getChildAt(1)));
        // The total adds up both services: 2 payments, 303.00 = 100.00 + 203.00 received and
        // 300.00 = 100.00 + 200.00 paid out.
        assertEquals(Arrays.asList("Total", "2", "NPR303.00", "NPR300.00"), Mon.texts(list.getChildAt(2)).subList(0, 4));
        List<String> info = click(list);
        assertEquals(Arrays.asList("MTS", "Payments: 1", "Received: 100.00", "Paid out: 100.00"), info.subList(0, 4));
        assertTrue(info.contains("Total fee: 2.00"));
    }

    /** Clicks the first row and returns the texts of the info dialog it shows. */
    private static List<String> click(RecyclerView list) {
        // Child 0 is the first row laid out, and the tests expect it to be a data row.
        list.getChildAt(0).performClick();
        Mon.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Reads the whole dialog window so that every text in the dialog is included.
        return Mon.texts(dialog.getWindow().getDecorView());
    }

    /** The parameters of the report at the position of the report list. */
    private static Activity open(int report) throws Exception {
        // Every call logs in again through Mon.entry and opens the report list from the entry
        // screen.
        Activity menu = Mon.open(Mon.entry(), R.id.entry_reports);
        // Positions follow the report list order checked in PaymentsMonTest: 1 is account flow and
        // 2 is dealer fee.
        shadowOf((ListView) menu.findViewById(R.id.report_type_list)).performItemClick(report);
        final Activity params = Mon.next(menu);
        // The parameters load in the background, and the agent spinner getting an adapter marks
        // them ready.
        Mon.await(() -> ((android.widget.Spinner) params.findViewById(R.id.search_agent)).getAdapter() != null);
        return params;
    }

    private static RecyclerView search(Activity params) throws Exception {
        // A valid search starts the report screen, and Mon.next builds it.
        shadowOf(params).clickMenuItem(R.id.action_search);
        Activity report = Mon.next(params);
        final RecyclerView list = (RecyclerView) report.findViewById(R.id.list);
        Mon.await(() -> list.getAdapter() != null);
        return list;
    }
}
