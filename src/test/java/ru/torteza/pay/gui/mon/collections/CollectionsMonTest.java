/*
 * Robolectric test of the collections screen against the local server that Mon starts for the
 * class. The test first shifts the JVM default time zone so the seed collections fall on fixed
 * days and hours, and restoreZone puts the zone back after the test. It opens the list from the
 * entry screen, waits for the grand total, then reads each pager child's texts with the minutes
 * cut off. Next it switches to yesterday, filters by point name and opens a collection's details.
 */
package ru.torteza.pay.gui.mon.collections;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.mon.Mon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Money collections (mcl) from the entry screen: notes and coins tabs, today and yesterday,
 * search by point name, and a collection's details (mcd).
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsMonTest {

    /**
     * Captured when the class loads, because the default zone is JVM-wide and would otherwise leak
     * into later tests.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @BeforeClass
    public static void startServer() {
        Mon.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Mon.stopServer();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void listsTabsDaysSearchAndDetails() throws Exception {
        // the seed collections are 5, 26 and 27 hours old: a local time of 15:xx puts the first
        // into today and the others into yesterday
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Worked examples: at 9 UTC the offset is 6, giving "GMT+06:00". At 2 UTC it is 13, above
        // 12, so it becomes -11 and gives "GMT-11:00". In each case the local hour is 15. The
        // %+03d format always writes the sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        final BaseFragmentActivity mcl = (BaseFragmentActivity) Mon.open(Mon.entry(), R.id.cash_collect);
        final TextView total = (TextView) mcl.findViewById(R.id.collections_grand_total_sum);
        // The collections arrive in the background, so the test waits on the total text instead of
        // idling once.
        Mon.await(() -> "4,150.00".equals(total.getText().toString()));
        ViewPager pager = (ViewPager) mcl.findViewById(R.id.collection_pager);
        // A collection made 5 hours before local 15:xx reads 10:xx today. The second page has no
        // collection for today.
        assertEquals(Arrays.asList(Arrays.asList("4,150.00", "#1002 Kiosk North", "Collector A", day(0) + " 10:", "4,150.00"),
                Arrays.<String>asList()), pages(pager));

        // For the second day the total 2,535.00 is the sum of the 2,500.00 and 35.00 collections,
        // one on each page.
        mcl.setSelectedItemNavList(1);
        Mon.idle();
        assertEquals("2,535.00", total.getText().toString());
        assertEquals(Arrays.asList(Arrays.asList("2,500.00", "#1004 POS Center", "Collector B", day(-1) + " 13:", "2,500.00"),
                Arrays.asList("35.00", "#1004 POS Center", "Collector B", day(-1) + " 12:", "35.00")), pages(pager));

        // The search box is the action view of the options item. setQuery without submitting
        // filters as the text changes, and the total follows at once.
        SearchView search = (SearchView) shadowOf(mcl).getOptionsMenu().findItem(R.id.mcl_search).getActionView();
        search.setQuery("kiosk", false);
        // No point of yesterday's collections matches "kiosk", so the total drops to 0.00.
        assertEquals("0.00", total.getText().toString());
        // The lowercase query still matches the point name, so the full total comes back.
        search.setQuery("pos", false);
        assertEquals("2,535.00", total.getText().toString());
        // Lets the filtered pages redraw before the first row of the first page is clicked.
        Mon.idle();

        ((ViewGroup) pager.getChildAt(0).findViewById(R.id.list)).getChildAt(0).performClick();
        Activity details = Mon.next(mcl);
        final ListView items = (ListView) details.findViewById(R.id.collection_detail_list_view);
        // The detail items load in the background, so the adapter is awaited before rows are read.
        Mon.await(() -> items.getAdapter() != null);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            rows.addAll(Mon.texts(items.getAdapter().getView(i, null, items)));
        }
        // Each row is denomination × count: amount. For example 1,000.00 × 2 gives 2,000.00, and
        // with 500.00 the rows add up to the 2,500.00 collection that was clicked.
        assertEquals(Arrays.asList("1,000.00 × 2: 2,000.00", "100.00 × 5: 500.00"), rows);
    }

    /**
     * Formats today shifted by add days as dd.mm.yyyy in the default zone the test set, which is
     * the form the rows show.
     */
    private static String day(int add) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, add);
        return String.format("%1$td.%1$tm.%1$tY", c);
    }

    private static List<List<String>> pages(ViewPager pager) {
        List<List<String>> res = new ArrayList<List<String>>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            List<String> texts = Mon.texts(pager.getChildAt(i));
            // the time of day is the minutes since the seed's "now", drop them
            for (int k = 0; k < texts.size(); k++) {
                // The pattern only matches two digits, a colon and two digits at the end of a
                // text. For example "10:37" becomes "10:", so the check doesn't depend on when the
                // test runs.
                texts.set(k, texts.get(k).replaceAll("(\\d\\d:)\\d\\d$", "$1"));
            }
            res.add(texts);
        }
        return res;
    }
}
