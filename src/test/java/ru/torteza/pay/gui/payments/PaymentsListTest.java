/*
 * Tests the payments list activity against the stub server. Rows reach the store either directly
 * through stored, which can backdate them with raw SQL on payments.db, or as a real mobile payment
 * made through the menu by paid. rows measures and lays out the RecyclerView at a fixed size so
 * that shown can count its items and open can click a child row. The tests cover the period
 * filters and custom range, the refresh that sends the queued payment, and cancelling, repeating
 * and printing a check from a payment's view.
 */
package ru.torteza.pay.gui.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Callable;

import ru.torteza.apps.BaseApp;
import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.edit.MaskedEditText;
import ru.torteza.pay.gui.pay.ProviderActivity;
import ru.torteza.pay.gui.pay.Terminal;
import ru.torteza.pay.gui.reports.ReportsDateSelectDialog;

/**
 * The payments list of the entry screen: its periods, the refresh that runs the queue, a payment's
 * view with its state, details, cancel, repeat and check.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsListTest {

    public static class CancellingApp extends BaseApp {
        @Override
        public boolean cancelPayment() {
            return true;
        }
    }

    /**
     * 24 * 60 * 60 * 1000 milliseconds.
     */
    private static final long DAY = 86400000L;

    @BeforeClass
    public static void up() {
        Terminal.serverUp();
    }

    @AfterClass
    public static void down() {
        Terminal.serverDown();
    }

    /** A stored payment made the given number of days ago (as if the terminal had run then). */
    private static long stored(String account, long age, boolean online) {
        // Every row gets the same provider and sums, with id1 holding the account; only the
        // account and the online flag vary.
        long id = Terminal.store().addItem(new PayItem((short) 102, "Beeline", "default", account,
                Collections.singletonList(new InputElement("id1", "Number", account)), 2, 10000, 9500, 500, 9500,
                "", online, false, 0));
        // With an age of 0 the row keeps the created time the store gave it.
        if (age > 0) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                    .getDatabasePath("payments.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            ContentValues cv = new ContentValues();
            // The created column becomes now minus age, e.g. 5 * DAY puts it 432000000 ms back;
            // the update matches the row by the id that addItem returned.
            cv.put("created", System.currentTimeMillis() - age);
            db.update("operations", cv, "id=?", new String[]{Long.toString(id)});
            db.close();
        }
        return id;
    }

    /** A mobile payment made from the menu and stored for the queue (the list's refresh sends it). */
    private static PayItem paid() throws Exception {
        ProviderActivity screen = Terminal.pay("Mobile", "Beeline");
        ((MaskedEditText) screen.findViewById(R.id.prov_mobile_number)).setText("9051234567");
        ((EditText) screen.findViewById(R.id.prov_sum_input)).setText("100");
        Terminal.menuAction(screen, R.id.action_add_payment);
        return Terminal.lastPayment();
    }

    private static PaymentsActivity list() {
        Terminal.login();
        return Terminal.start(PaymentsActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentsActivity.class));
    }

    private static RecyclerView rows(Activity list) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.paymentsListView);
        // The exact 480 x 2000 measure and layout make the RecyclerView lay out its rows under
        // Robolectric, so child views exist to count and click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    private static int shown(Activity list) {
        RecyclerView.Adapter<?> adapter = rows(list).getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only items of view type 0 are counted; items of other types are skipped.
            n += adapter.getItemViewType(i) == 0 ? 1 : 0;
        }
        return n;
    }

    /** The view of the payment shown for the account. */
    private static Activity open(Activity list, String account) throws Exception {
        RecyclerView rv = rows(list);
        // Only laid-out children are searched, so the wanted row must fit within the 2000-pixel
        // height.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = (TextView) rv.getChildAt(i).findViewById(R.id.payments_item_account);
            if (text != null && text.getText().toString().contains(account)) {
                rv.getChildAt(i).performClick();
                // The click starts the payment's view, and Terminal.next returns that started
                // activity.
                return Terminal.next(list);
            }
        }
        throw new AssertionError("no row for " + account);
    }

    @Test
    public void periodsShowTheirPayments() throws Exception {
        stored("9050000001", 0, false);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        // midnight keeps the current minutes and seconds with the hour set to 0, so this age puts
        // the row half a day before that point. At 15:20 the age is 15 h + 12 h = 27 h, giving
        // yesterday at 12:20.
        stored("9050000002", System.currentTimeMillis() - midnight.getTimeInMillis() + DAY / 2, false);
        stored("9050000003", 5 * DAY, false);
        stored("9050000004", 20 * DAY, false);
        stored("9050000005", 50 * DAY, false);
        PaymentsActivity list = list();
        // Rows are about 0, 1, 5, 20 and 50 days old; the expected counts for periods 0 to 3 rise
        // as a period takes in older rows, and none of them includes all five.
        int[] expected = {1, 1, 3, 4};
        for (int period = 0; period < expected.length; period++) {
            list.setSelectedItemNavList(period);
            Terminal.idle();
            assertEquals("period " + period, expected[period], shown(list));
        }
        // The last navigation item opens the date range dialog instead of a fixed period.
        list.setSelectedItemNavList(list.getSupportActionBar().getNavigationItemCount() - 1);
        Terminal.idle();
        ReportsDateSelectDialog dialog = (ReportsDateSelectDialog) ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance();
        // A start 60 days back and an end of today take in the 50-day-old row too, so all five are
        // shown.
        from.add(Calendar.DAY_OF_MONTH, -60);
        ((DatePicker) dialog.findViewById(R.id.date_start)).updateDate(from.get(Calendar.YEAR),
                from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        Calendar to = Calendar.getInstance();
        ((DatePicker) dialog.findViewById(R.id.date_end)).updateDate(to.get(Calendar.YEAR),
                to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(ReportsDateSelectDialog.BUTTON_POSITIVE).performClick();
        Terminal.idle();
        assertEquals(5, shown(list));
    }

    @Test
    public void refreshBringsTheStateShownInThePaymentsView() throws Exception {
        final PayItem paid = paid();
        PaymentsActivity list = list();
        Terminal.menuAction(list, R.id.action_refresh_queue);
        Terminal.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the stored row until the refresh's sending leaves its server state at 60.
                return Terminal.store().selectById(paid.getId()).getSrvState() == 60;
            }
        });
        Activity view = open(list, "9051234567");
        String texts = String.valueOf(ru.torteza.pay.Start.visibleTexts(view.getWindow().getDecorView()));
        // The view must show the account and the processing id the store holds after the refresh.
        assertTrue(texts, texts.contains("9051234567") && texts.contains(String.valueOf(Terminal.store().selectById(paid.getId()).getProcessingId())));
        Terminal.menuAction(view, R.id.action_update_state);
        Terminal.menuAction(view, R.id.action_show_info);
        Activity info = Terminal.next(view);
        texts = String.valueOf(ru.torteza.pay.Start.visibleTexts(info.getWindow().getDecorView()));
        assertTrue(texts, texts.contains("9051234567"));
    }

    /** The view of a paid payment whose state the list's refresh brought. */
    private static Activity finishedView() throws Exception {
        final PayItem paid = paid();
        PaymentsActivity list = list();
        Terminal.menuAction(list, R.id.action_refresh_queue);
        Terminal.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Terminal.store().selectById(paid.getId()).getSrvState() == 60;
            }
        });
        return open(list, "9051234567");
    }

    @Test
    @Config(application = CancellingApp.class)
    public void cancelIsVerifiedByTheServer() throws Exception {
        Activity view = finishedView();
        final long id = Terminal.lastPayment().getId();
        Terminal.menuAction(view, R.id.action_cancel_payment);
        assertEquals(view.getString(R.string.cancel_payment_message), Terminal.message(Terminal.alert()));
        // Confirming the cancel alert sends the cancel; the test then waits until the stored
        // substate becomes 6.
        Terminal.answer(AlertDialog.BUTTON_POSITIVE);
        Terminal.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Terminal.store().selectById(id).getSrvSubstate() == 6;
            }
        });
    }

    @Test
    public void repeatsOfflinePaymentsOnly() throws Exception {
        // An online row first: repeating it must show prov_add_error and add no row, so the store
        // keeps 1.
        stored("9050000009", 0, true);
        Activity view = open(list(), "9050000009");
        view.findViewById(R.id.payment_repeat_pay).performClick();
        Terminal.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(view.getString(R.string.prov_add_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Terminal.store().selectAll().size());

        stored("9051234567", 0, false);
        view = open(list(), "9051234567");
        view.findViewById(R.id.payment_repeat_pay).performClick();
        assertEquals(view.getString(R.string.payments_repeat_message), Terminal.message(Terminal.alert()));
        Terminal.answer(AlertDialog.BUTTON_POSITIVE);
        // Three rows: the online one, the offline one and the offline one's repeat.
        assertEquals(3, Terminal.store().selectAll().size());
    }

    @Test
    public void checkIsPrintedFromItsTemplate() throws Exception {
        File dir = new File("target/printer-pay");
        File prn = new File(dir, "printer-pay7.prn");
        // The old file is deleted so that a non-zero length can only come from this print.
        prn.delete();
        // The output directory property and the printer address are set before initPrinter runs.
        System.setProperty("pay.printer.dir", dir.getPath());
        Terminal.login().edit().putString("printer_address", "pay7").commit();
        ((BaseApplication) RuntimeEnvironment.getApplication()).initPrinter();
        Activity view = finishedView();
        view.findViewById(R.id.payment_print_check).performClick();
        final File file = prn;
        Terminal.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return file.length() > 0;
            }
        });
        String check = new String(Files.readAllBytes(prn.toPath()), "UTF-8");
        // The check must hold the provider name and ":9051234567" and must not contain a '$'
        // character.
        assertTrue(check, check.contains("Beeline") && check.contains(":9051234567") && !check.contains("$"));
    }
}
