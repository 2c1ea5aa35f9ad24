/*
 * Robolectric test of a point's detail screen, reached from the monitoring list against the local
 * server. The info tab lines and device rows are checked in any order. The test then moves to the
 * commands tab and creates a command from the dialog. One e-mail value is refused with a field
 * error before a valid one is sent and the new command appears.
 */
package ru.torteza.pay.gui.mon.pointdetal;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A point of the monitoring list: its info tab, its commands tab, and a command created from the
 * dialog (new_cmd), checked before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PointDetailMonTest {

    @BeforeClass
    public static void startServer() {
        Mon.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Mon.stopServer();
    }

    @Test
    public void showsThePointAndCreatesACommand() throws Exception {
        Activity mon = Mon.open(Mon.entry(), R.id.entry_monitoring);
        final RecyclerView list = (RecyclerView) mon.findViewById(R.id.listView);
        Mon.await(() -> list.getAdapter() != null);
        // Child 0 is the city header, so child 1 is the first point.
        list.getChildAt(1).performClick();
        Activity detail = Mon.next(mon);
        // Reads the texts of the whole pager while the info tab is current, and each line is then
        // checked only for presence.
        List<String> info = Mon.texts(detail.findViewById(R.id.point_pager));
        for (String line : new String[]{"Terminal 1001 (#1001)", "Moscow, 1 Tverskaya st.", "Version 2.2.6, Windows",
                "Notes: 40", "Cash: 1,850.00", "Network: 1", "Operator: MTS", "Modem balance: 150.00", "Signal: 80",
                "Last connection: 0 days 0 hours 0 minutes", "Last payment: 0 days 1 hour 0 minutes"}) {
            // The expected line doubles as the failure message, so a failure names the missing
            // line.
            assertTrue(line, info.contains(line));
        }
        ListView devices = (ListView) detail.findViewById(R.id.point_detail_devices);
        List<String> rows = new ArrayList<String>();
        // Each device gives its name followed by its state.
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            rows.addAll(Mon.texts(devices.getAdapter().getView(i, null, devices)));
        }
        assertEquals(Arrays.asList("Printer", "OK", "Bill acceptor", "OK"), rows);

        // the commands tab: none yet; a command with a bad e-mail is refused, a good one is sent
        ((ViewPager) detail.findViewById(R.id.point_pager)).setCurrentItem(1);
        // The page change takes effect once the looper runs.
        Mon.idle();
        final RecyclerView commands = (RecyclerView) detail.findViewById(R.id.list);
        // The list stays hidden while the point has no commands.
        assertFalse(commands.isShown());
        assertTrue(shadowOf(detail).getOptionsMenu().findItem(R.id.action_add_command).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_add_command);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.command_create_type)).setSelection(6);
        // Lets the seventh command type's selection reach the dialog before the e-mail field is
        // used.
        Mon.idle();
        EditText email = (EditText) dialog.findViewById(R.id.command_create_email);
        email.setText("ops@example");
        // An address without a top-level domain fails the check, so the dialog stays open with the
        // error on the field.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(detail.getString(R.string.cmd_incorrect_email), email.getError().toString());
        email.setText("ops@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An accepted address closes the dialog and sends the command.
        assertFalse(dialog.isShowing());
        // The commands list gets its adapter once the server answers.
        Mon.await(() -> commands.getAdapter() != null);
        assertTrue(Mon.texts(commands).contains("Send hardware info"));
        // The latest toast confirms that the command was added.
        assertEquals(detail.getString(R.string.cmd_add_success), ShadowToast.getTextOfLatestToast());
    }
}
