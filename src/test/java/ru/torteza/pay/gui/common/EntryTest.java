/*
 * Robolectric tests of the entry screen that ScreenTest.entryScreen builds: it stores a login,
 * launches the app and polls until the update files and the point references have come from the
 * in-process PayServer. Each test then drives the activity's views, or a MenuBuilder filled by
 * onCreateOptionsMenu. It follows what the screen started through next, open or startedClass, and
 * reads alerts through dialogMessage. The tests share the default preferences and the application
 * object, which the ScreenTest helpers read directly.
 */
package ru.torteza.pay.gui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.torteza.pay.R;
import ru.torteza.pay.app.PointParams;
import ru.torteza.pay.gui.balance.BalanceActivity;
import ru.torteza.pay.gui.common.preferences.Preferences;
import ru.torteza.pay.gui.common.registration.InputActivity;
import ru.torteza.pay.gui.encashment.EncashmentActivity;
import ru.torteza.pay.gui.menu.MenuActivity;
import ru.torteza.pay.gui.payments.PaymentsActivity;
import ru.torteza.pay.gui.remittance.RemittanceActivity;
import ru.torteza.pay.gui.reports.ReportsActivity;
import ru.torteza.pay.update.UpdateManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The entry screen of the terminal: version, balance-lock indicator, its buttons, its load (the
 * update of forms and scenarios) and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryTest extends ScreenTest {

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        Activity entry = entryScreen();
        assertEquals("Version: 2.2.6", ((TextView) entry.findViewById(R.id.version)).getText().toString());
        assertEquals(View.INVISIBLE, entry.findViewById(R.id.balance_limit_image).getVisibility());

        // This array and screens are parallel: the button at index i must open the class at the
        // same index of screens, so an added button needs its screen at the same position.
        int[] buttons = {R.id.entry_payment, R.id.entry_replenishment, R.id.entry_queue, R.id.entry_reports,
                R.id.entry_balance, R.id.entry_encashment, R.id.entry_settings};
        Class<?>[] screens = {MenuActivity.class, RemittanceActivity.class, PaymentsActivity.class, ReportsActivity.class,
                BalanceActivity.class, EncashmentActivity.class, Preferences.class};
        for (int i = 0; i < buttons.length; i++) {
            // next pops the started intent, so each pass sees only the intent its own click
            // produced and not one left over from the previous button.
            entry.findViewById(buttons[i]).performClick();
            Activity screen = next(entry);
            assertEquals(screens[i], screen.getClass());
            // A screen that finished itself during create would still match the class check, so
            // this assertion shows it actually stayed open.
            assertFalse(screen.isFinishing());
        }
    }

    /** The entry screen's load brings the stand-in's update store into the update directory. */
    @Test
    public void loadDownloadsUpdateStore() throws Exception {
        Activity entry = entryScreen();
        File store = new File("stubs/data/update");
        File dir = UpdateManager.getUpdateDirectory(entry);
        for (File f : FileUtils.listFiles(store, null, true)) {
            // Maps each store file to the same relative path under the update directory, e.g.
            // stubs/data/update/forms/advanced/401.xml becomes <dir>/forms/advanced/401.xml.
            File copy = new File(dir, store.toURI().relativize(f.toURI()).getPath());
            // The copy's path is the failure message, so a mismatch names the file that differs.
            assertTrue(copy.getPath(), FileUtils.contentEquals(f, copy));
        }
        assertNotNull(app().getScenarioStore());

        // a second update (start, success) finds nothing new to download
        File form = new File(dir, "forms/advanced/401.xml");
        // The file gets a known timestamp: if the second update rewrote it, lastModified would no
        // longer be 1000 at the end.
        form.setLastModified(1000L);
        // A thread-safe list, since the listener may be called on another thread than the one that
        // polls it in await.
        final List<Integer> states = new CopyOnWriteArrayList<>();
        // A fresh EntryController's update manager runs on the files the first load left,
        // independent of the entry activity.
        new EntryController().updateManager.update((state, title, total, progress) -> states.add(state));
        await(() -> states.size() == 2);
        // The order is checked as well as the values, so a third callback or a swapped order
        // fails.
        assertEquals(Arrays.asList(5, 3), states);
        assertEquals(1000L, form.lastModified());
    }

    @Test
    public void lockedBalanceShowsRedAndKeepsMenuClosed() throws Exception {
        Activity entry = entryScreen();
        // The lock arrives as the local connector's listener would report it, before the payment
        // button is pressed, so the press meets an already locked balance.
        app().new LocalHttpConnectorListener().handleBalanceLock(PointParams.LIMIT_EXCEED);
        entry.findViewById(R.id.entry_payment).performClick();

        assertEquals(View.VISIBLE, entry.findViewById(R.id.balance_limit_image).getVisibility());
        assertEquals(entry.getString(R.string.entry_balance_lock), dialogMessage());
        // startedClass only peeks; null means the click started no activity.
        assertNull(startedClass(entry));
    }

    @Test
    public void menuItems() throws Exception {
        Activity entry = entryScreen();
        // A standalone MenuBuilder lets the activity inflate its options menu without an action
        // bar or window.
        MenuBuilder menu = new MenuBuilder(entry);
        entry.onCreateOptionsMenu(menu);

        assertEquals("Version: 2.2.6", menu.findItem(R.id.menu_version).getTitle().toString());
        // The point number after the title comes from the references the server answered during
        // entryScreen.
        assertEquals(entry.getString(R.string.point_title) + " 1001", menu.findItem(R.id.point_id).getTitle().toString());

        // the app update check needs the store app, which is not installed here: nothing happens
        menu.performIdentifierAction(R.id.menu_item_update, 0);
        assertNull(startedClass(entry));

        menu.performIdentifierAction(R.id.menu_preferences, 0);
        assertEquals(Preferences.class, next(entry).getClass());

        menu.performIdentifierAction(R.id.menu_item_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the dialog's positive button posts before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent input = shadowOf(entry).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), input.getComponent().getClassName());
        assertFalse(prefs().contains("password"));
        // Logout goes through InputActivity; opening that intent must in turn start LoginActivity,
        // after the stored password has already been removed.
        assertEquals(LoginActivity.class, next(open(input)).getClass());
    }
}
