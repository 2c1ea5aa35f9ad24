/*
 * Robolectric tests of the service menu screen, built on the ScreenTest helpers. Rows are read as
 * the toString of each adapter item and clicked by their visible name. Refresh and search are sent
 * straight to the root fragment instead of through a shown options menu. Each provider launch is
 * checked by taking the next started intent. The first test waits for the server-loaded menu and
 * the saved reference file, then clears the menu and refreshes it. The second test enters from the
 * entry screen and goes through hot keys, search and groups.
 */
package ru.torteza.pay.gui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.common.ScreenTest;
import ru.torteza.pay.gui.pay.ProviderActivity;

import slat.model.MenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service menu: loaded from the server and saved, groups, search, hot keys, refresh, and a
 * service opening its provider screen (a balance-locked point cannot open the menu: EntryTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends ScreenTest {

    /**
     * Gives the rows in adapter order. While the list has no adapter the result is empty, so the
     * first await keeps polling until the menu arrives.
     */
    private static List<String> rows(Activity menu) {
        ListAdapter adapter = ((ListView) menu.findViewById(R.id.menu_list_view)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }

    private static void clickRow(Activity menu, String name) {
        ListView list = (ListView) menu.findViewById(R.id.menu_list_view);
        // The name must be among the current rows: indexOf gives -1 otherwise and getView fails.
        // The row view comes from the adapter, and the index is passed as both position and id.
        int i = rows(menu).indexOf(name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Running the queued main-looper work lets a group click rebuild the list before rows() is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Relies on the root menu fragment being the first fragment the activity's manager holds.
     */
    private static RootMenuFragment root(Activity menu) {
        return (RootMenuFragment) ((BaseFragmentActivity) menu).getSupportFragmentManager().getFragments().get(0);
    }

    private static void assertProvider(Activity menu, String type, int sid) {
        // The shadow hands out each started intent once, so every call checks the launch made
        // since the previous check.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProviderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(sid, ((MenuItem) intent.getSerializableExtra("item")).getSid());
    }

    @Test
    public void menuIsLoadedSavedAndRefreshed() throws Exception {
        loggedIn(null);
        final BaseFragmentActivity menu = (BaseFragmentActivity) open(MenuActivity.class);
        // the menu (MenuTask) and the references (the queue's job) both come from the server
        await(() -> !rows(menu).isEmpty() && app().getReferences().getPoint() != null);
        // Only the first two rows are compared, so further entries in the menu don't break the
        // check.
        assertEquals(Arrays.asList("Mobile", "Home services"), rows(menu).subList(0, 2));
        // The references are written to the app's private file named by BaseApplication.REFERENCE,
        // and the saved text must already hold the group name.
        try (InputStream saved = app().openFileInput(BaseApplication.REFERENCE)) {
            assertTrue(IOUtils.toString(saved, StandardCharsets.UTF_8).contains("Home services"));
        }

        // With the menu cleared, the await below can only pass after the refresh has fetched and
        // stored a menu again.
        app().getReferences().setMenu(null);
        // A one-item MenuBuilder carries the refresh action id, which drives the fragment's
        // options handler directly.
        root(menu).onOptionsItemSelected(new MenuBuilder(menu).add(0, R.id.action_refresh_menu, 0, ""));
        // Also waiting for the progress dialog to close makes sure the list was rebuilt before its
        // rows are compared.
        await(() -> app().getReferences().getMenu() != null && !menu.getProgressDialog().isShowing());
        assertEquals(Arrays.asList("Mobile", "Home services"), rows(menu).subList(0, 2));
    }

    @Test
    public void groupsSearchAndHotKeysOpenProviders() throws Exception {
        Activity entry = entryScreen();
        entry.findViewById(R.id.entry_payment).performClick();
        Activity menu = next(entry);

        // Hot keys are buttons in layout order. The second one must open the provider with type
        // mob and sid 102.
        ViewGroup hotKeys = (ViewGroup) menu.findViewById(R.id.menu_hotkey_list);
        assertEquals("MTS", ((Button) hotKeys.getChildAt(0)).getText().toString());
        assertEquals("Beeline", ((Button) hotKeys.getChildAt(1)).getText().toString());
        hotKeys.getChildAt(1).performClick();
        assertProvider(menu, "mob", 102);

        // A query of "inter" leaves exactly one row, a service that sits inside a group, so search
        // looks into groups.
        root(menu).onQueryTextChange("inter");
        assertEquals(Arrays.asList("Home internet"), rows(menu));
        // An empty query brings back the top-level rows, and clickRow needs them to find the
        // group.
        root(menu).onQueryTextChange("");

        clickRow(menu, "Home services");
        assertTrue(rows(menu).containsAll(Arrays.asList("Home internet", "Utility bill")));
        // A service inside the group opens the provider with type uni and sid 301.
        clickRow(menu, "Home internet");
        assertProvider(menu, "uni", 301);
    }
}
