/*
 * Opens the reports screen from the entry screen against a stub PayServer that both tests share,
 * and checks results as visible text. The period test waits for the first report to stop
 * refreshing, picks the range item, sets a start three days back, then checks the Beeline and
 * Total rows through the five texts from each label and the range caption as the last text. The
 * search test moves the pager to its second page, types account prefixes into the search view and
 * reads one payment's sums from the adapter.
 */
package ru.torteza.pay.gui.reports;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.DatePicker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.Start;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.Terminal;
import ru.torteza.pay.gui.payments.PaymentsAdapter;

import stubs.server.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The terminal's reports screen opened from the entry screen: the period report (statp) and the
 * search by account (payments_id1).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private static PayServer server;

    @BeforeClass
    public static void up() {
        server = Terminal.server();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    private static List<String> texts(Activity a) {
        return Start.visibleTexts(a.getWindow().getDecorView());
    }

    /** Seed: today-ish 101 (100.00) and 301 (505.00); 26 h ago 102 (203.00). */
    @Test
    public void periodReportListsServicesAndTotals() throws Exception {
        final Activity reports = Terminal.open(Terminal.entry(), R.id.entry_reports);
        // Today's report first (what it holds depends on the hour).
        Terminal.await(reports, () -> Terminal.find(reports,
                v -> v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) == null);

        // The last period opens the range dialog; the end left as it opens (today), a start three
        // days back takes in all three.
        ((AppCompatActivity) reports).getSupportActionBar().setSelectedNavigationItem(7);
        Terminal.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        // The caption is built as "start - end" in dd.MM.yyyy, with the end being today.
        String period = " - " + format.format(new Date());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -3);
        period = format.format(day.getTime()) + period;
        ((DatePicker) dialog.findViewById(R.id.date_start)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Terminal.await(reports, () -> texts(reports).contains("Beeline"));

        List<String> t = texts(reports);
        int beeline = t.indexOf("Beeline");
        // Beeline's row: 1 payment, 203.00 in, 3.00 commission and 200.00 out.
        assertEquals(t.subList(beeline, beeline + 5).toString(), "[Beeline, 1, 203.00, 3.00, 200.00]");
        int total = t.indexOf("Total");
        // The total sums all three seeded payments: 100.00 + 505.00 + 203.00 = 808.00 in, 8.00
        // commission and 800.00 out.
        assertEquals(t.subList(total, total + 5).toString(), "[Total, 3, 808.00, 8.00, 800.00]");
        assertEquals(period, t.get(t.size() - 1));
    }

    @Test
    public void searchByAccountListsPaymentsWithTheirSums() throws Exception {
        final Activity reports = Terminal.open(Terminal.entry(), R.id.entry_reports);
        ((ViewPager) reports.findViewById(R.id.collection_pager)).setCurrentItem(1);
        Terminal.idle();
        assertTrue(reports.findViewById(R.id.action_payments_search).performClick());
        Terminal.idle();
        SearchView search = (SearchView) Terminal.find(reports, v -> v instanceof SearchView);
        // The query "905" waits for the results to load; "9051" then narrows them, and the checks
        // run on the narrowed list.
        search.setQuery("905", false);
        Terminal.await(reports, () -> texts(reports).contains("9051112233"));
        search.setQuery("9051", false);
        Terminal.idle();

        assertTrue(texts(reports).toString(), texts(reports).contains("203.00"));
        RecyclerView list = (RecyclerView) Terminal.find(reports,
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof PaymentsAdapter);
        // The adapter's item with id 1 is cast to PayItem.
        PayItem item = (PayItem) ((PaymentsAdapter) list.getAdapter()).getItemById(1).getItem();
        // Sums are in hundredths: 20300 is 203.00, which is 20000 out plus 300 commission.
        assertEquals(20300, item.getSumIncome());
        assertEquals(20000, item.getSumOutcome());
        assertEquals(300, item.getSumComm());
    }

}
