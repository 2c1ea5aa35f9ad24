/*
 * Robolectric test of the monitoring list against the local server that Mon starts. It logs in,
 * turns on the subagent preference, opens the list and reads its visible texts. After that it
 * filters with the search box and drags the list so the switch appears, which regroups the points.
 * Finally it refreshes and waits for the refresh item to come back.
 */
package ru.torteza.pay.gui.mon.monitoring;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Switch;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.mon.Mon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitoring list from the entry screen: the points of mon_all_state grouped by city with
 * the total cash, search, the subagents switch (grouping by agent) and refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitoringMonTest {

    @BeforeClass
    public static void startServer() {
        Mon.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Mon.stopServer();
    }

    @Test
    public void listsSearchesGroupsAndRefreshes() throws Exception {
        Activity entry = Mon.entry();
        // The preference is written before the monitoring screen opens, so the screen reads it
        // when it starts.
        Mon.prefs().edit().putString("show_subagent", "true").commit();
        final Activity mon = Mon.open(entry, R.id.entry_monitoring);
        final RecyclerView list = (RecyclerView) mon.findViewById(R.id.listView);
        Mon.await(() -> list.getAdapter() != null);
        // The list starts with the city header, then the point's name, address and cash. The last
        // text is the total without decimals.
        assertEquals(Arrays.asList("Moscow", "Terminal 1001 (#1001)", "Moscow, 1 Tverskaya st.", "1,850.00", "1,850"),
                Mon.texts(list));

        SearchView search = (SearchView) shadowOf(mon).getOptionsMenu().findItem(R.id.mon_search).getActionView();
        search.setQuery("kiosk", false);
        // When no point matches, the list is hidden rather than shown empty.
        assertFalse(list.isShown());
        search.setQuery("TVER", false);
        // The uppercase query still matches the address, so matching ignores case.
        assertTrue(list.isShown());

        // the subagents switch shows in a snackbar while the list is dragged
        long t = SystemClock.uptimeMillis();
        // A down at y=300 followed 10 ms later by a move to y=100 makes an upward drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
        // Runs the looper so the switch's view exists before it is looked up.
        Mon.idle();
        ((Switch) mon.findViewById(R.id.snap_switch)).setChecked(true);
        // The regrouped list arrives in the background, so the test waits for the second agent's
        // header.
        Mon.await(() -> Mon.texts(list).contains("North Agent"));
        // Points are now under agent headers, and the total 8,250 is 1,850 plus 6,400.
        assertEquals(Arrays.asList("Demo Dealer LLC", "Terminal 1001 (#1001)", "Moscow, 1 Tverskaya st.", "1,850.00",
                "North Agent", "Kiosk North (#1002)", "Tver, 12 Sovetskaya st.", "6,400.00", "8,250"), Mon.texts(list));

        // refresh hides the menu while the points load again
        final MenuItem refresh = shadowOf(mon).getOptionsMenu().findItem(R.id.action_refresh_monitoring);
        shadowOf(mon).clickMenuItem(R.id.action_refresh_monitoring);
        // The item is hidden as soon as the click is handled. Its return in the await marks the
        // end of the reload.
        assertFalse(refresh.isVisible());
        Mon.await(() -> refresh.isVisible());
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
