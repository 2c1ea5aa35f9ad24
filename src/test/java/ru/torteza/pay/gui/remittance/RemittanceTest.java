/*
 * Drives the remittance screen, opened from the entry screen, against one stub PayServer that up
 * gets and down stops. remittance opens the screen and waits until the seeded North Agent shows.
 * transfers moves the pager to its second page and waits for a transfers list with items. The
 * tests act through menu views, pickers and dialogs, and read results back as lists of visible
 * texts, mostly by position after a label.
 */
package ru.torteza.pay.gui.remittance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import ru.torteza.pay.R;
import ru.torteza.pay.Start;
import ru.torteza.pay.gui.Terminal;
import ru.torteza.pay.gui.remittance.replenish_list.ReplenishAdapter;
import ru.torteza.pay.gui.remittance.transfers_list.TransfersAdapter;
import ru.torteza.pay.gui.remittance.transfers_list.transfers.TransferInfoActivity;

import stubs.server.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Remittance from the entry screen: the dealer's subagents (subagents) and their replenishment
 * (replenish_new), the transfers by direction (transfers), a held transfer's new date
 * (updtransfer) and a deleted transfer (rmtransfer).
 * Seed: North Agent 1,200.00 / 0.00, South Agent 450.00 / 2,000.00; outgoing: North 1,000.00
 * priority (2 days ago), South 2,000.00 planned (held); incoming: 30,000.00 from the distributor.
 * The tests share the server; a tall screen keeps every transfer row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RemittanceTest {
    /**
     * Held so that down can stop the server after every test has run.
     */
    private static PayServer server;

    /** Before the application, which builds its connector for this server; the tests share it. */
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

    private static Activity remittance() throws Exception {
        final Activity rem = Terminal.open(Terminal.entry(), R.id.entry_replenishment);
        // Terminal.await repeats the check on the activity until it holds, since the subagents
        // load asynchronously.
        Terminal.await(rem, () -> texts(rem).contains("North Agent"));
        return rem;
    }

    private static View transfers(Activity rem) throws Exception {
        ((ViewPager) rem.findViewById(R.id.collection_pager)).setCurrentItem(1);
        // Matches only a RecyclerView backed by TransfersAdapter that holds at least one item, so
        // the wait goes on until the transfers have loaded.
        Predicate<View> list = v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof TransfersAdapter
                && ((RecyclerView) v).getAdapter().getItemCount() > 0;
        Terminal.await(rem, () -> Terminal.find(rem, list) != null);
        // The view is looked up again once the wait has succeeded, because await returns nothing.
        return Terminal.find(rem, list);
    }

    @Test
    public void subagentsAreRefreshedReplenishedAndSearched() throws Exception {
        final Activity rem = remittance();
        // Money moved elsewhere shows after a refresh.
        assertEquals(0, Terminal.connector().sendReplenishment(1, (short) 3, 50000, 0, null).getResult());
        assertTrue(rem.findViewById(R.id.action_refresh_subagents).performClick());
        Terminal.await(rem, () -> texts(rem).contains("950.00"));

        Activity repl = Terminal.open(rem, Terminal.row(rem, "North Agent"));
        ((Spinner) repl.findViewById(R.id.replenishment_name)).setSelection(1);
        Terminal.idle();
        // Choosing the second replenishment type shows the overdraft setting.
        assertTrue(repl.findViewById(R.id.overdraft_setting).isShown());
        final EditText sum = (EditText) repl.findViewById(R.id.replenishment_sum);
        sum.setText("100000");
        repl.findViewById(R.id.action_replenishment).performClick();
        // The answer arrives asynchronously, so the test waits for the field error; 100000 must be
        // refused with the insufficient funds message.
        Terminal.await(repl, () -> sum.getError() != null);
        assertEquals(repl.getString(R.string.replenishment_insufficient_funds), sum.getError().toString());

        sum.setText("100");
        ((EditText) repl.findViewById(R.id.replenishment_comment)).setText("For the weekend");
        repl.findViewById(R.id.action_replenishment).performClick();
        // On success the replenishment screen finishes, and resuming the remittance screen shows
        // the new figures.
        Terminal.await(repl, repl::isFinishing);
        Terminal.resume(rem);
        List<String> t = texts(rem);
        // The second text after North Agent's name goes from the seeded 0.00 to 100.00.
        assertEquals("100.00", t.get(t.indexOf("North Agent") + 2));

        // The type as it opens is priority.
        repl = Terminal.open(rem, Terminal.row(rem, "South Agent"));
        ((EditText) repl.findViewById(R.id.replenishment_sum)).setText("10");
        repl.findViewById(R.id.action_replenishment).performClick();
        Terminal.await(repl, repl::isFinishing);
        Terminal.resume(rem);
        // After the replenishment of 10 sent with the type the screen opens with, 960.00 must
        // show.
        assertTrue(texts(rem).contains("960.00"));

        Activity info = Terminal.open(rem, Terminal.row(transfers(rem), "100.00"));
        assertTrue(texts(info).contains("Description: For the weekend"));
        // The expected overdraft return date is 24 hours from now, formatted dd.MM.yyyy.
        String back = new SimpleDateFormat("dd.MM.yyyy").format(System.currentTimeMillis() + 24 * 3600000L);
        assertTrue(texts(info).toString(), texts(info).contains("Overdraft back: " + back));
        Terminal.resume(rem);

        ((ViewPager) rem.findViewById(R.id.collection_pager)).setCurrentItem(0);
        Terminal.idle();
        // The search stands in the bar: its icon opens it, and the Transfers tab opens with it open.
        SearchView search = (SearchView) Terminal.find(rem, v -> v instanceof SearchView);
        search.setIconified(false);
        // "RTH" matches North Agent only when case is ignored, and it does not occur in South
        // Agent.
        search.setQuery("RTH", false);
        Terminal.idle();
        List<String> subagents = Start.visibleTexts(Terminal.find(rem,
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ReplenishAdapter));
        assertTrue(subagents.contains("North Agent"));
        assertFalse(subagents.contains("South Agent"));
        // The transfers list still shows its planned replenishment after the search.
        assertTrue(Start.visibleTexts(transfers(rem)).contains("Planned replenishment"));
    }

    @Test
    public void transfersAreListedByDirection() throws Exception {
        final Activity rem = remittance();
        final View list = transfers(rem);
        // The list first shows outgoing transfers: the planned one is there and the incoming
        // 30,000.00 is not.
        assertTrue(Start.visibleTexts(list).contains("Planned replenishment"));
        assertFalse(Start.visibleTexts(list).contains("30,000.00"));

        ((AppCompatActivity) rem).getSupportActionBar().setSelectedNavigationItem(1);
        Terminal.await(rem, () -> Start.visibleTexts(list).contains("30,000.00"));
        assertFalse(Start.visibleTexts(list).contains("Planned replenishment"));
    }

    @Test
    public void heldTransferGetsANewDateAndAPriorityOneIsDeleted() throws Exception {
        final Activity rem = remittance();
        final View list = transfers(rem);

        Activity held = Terminal.open(rem, Terminal.row(list, "2,000.00"));
        assertEquals(TransferInfoActivity.class, held.getClass());
        // A delete cancelled leaves the transfer as it was.
        assertTrue(held.findViewById(R.id.action_transfer_delete).performClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(held.findViewById(R.id.action_transfer_edit).performClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        // The new date is 10 days ahead and must come back as the overdraft return date.
        date.add(Calendar.DATE, 10);
        ((DatePicker) dialog.findViewById(R.id.date_select_picker)).updateDate(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Terminal.await(held, held::isFinishing);
        Terminal.resume(rem);
        held = Terminal.open(rem, Terminal.row(list, "2,000.00"));
        assertTrue(texts(held).contains("Overdraft back: " + new SimpleDateFormat("dd.MM.yyyy").format(date.getTime())));
        // After the date change the edit action is still shown.
        assertTrue(held.findViewById(R.id.action_transfer_edit).isShown());
        Terminal.resume(rem);

        Activity priority = Terminal.open(rem, Terminal.row(list, "1,000.00"));
        assertTrue(priority.findViewById(R.id.action_transfer_delete).performClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Terminal.await(priority, priority::isFinishing);
        Terminal.resume(rem);
        // Once the 1,000.00 priority transfer is deleted, its row leaves the list.
        assertFalse(Start.visibleTexts(list).contains("1,000.00"));
        List<String> t = texts(rem);
        // North Agent's name and the two texts after it are compared as one list string.
        assertEquals("[North Agent, 200.00, 0.00]", t.subList(t.indexOf("North Agent"), t.indexOf("North Agent") + 3).toString());
    }
}
