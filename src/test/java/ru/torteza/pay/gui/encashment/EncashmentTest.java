/*
 * Encashment tests that do not extend ScreenTest: they use the Terminal helpers and the server
 * Terminal.server starts, which is stopped after the class. The pay_counter preference holds the
 * collectable sum in hundredths, so 150000 is shown as 1500.0. The encashment screen works from
 * this counter, subtracts the collected sum and prints through the printer set in the preferences.
 * The encashment is queued to the server, and the list reports when it has been sent.
 */
package ru.torteza.pay.gui.encashment;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.gui.Terminal;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.gui.encashment.add.AddEncashmentActivity;
import ru.torteza.pay.gui.encashment.pin.PinEncashmentActivity;

import stubs.server.PayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Encashment from the entry screen: the list of the month, the dealer's PIN, a new encashment from
 * the pay counter checked, stored, printed and sent by the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class EncashmentTest {
    private static PayServer server;

    @BeforeClass
    public static void up() {
        server = Terminal.server();
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    @Test
    public void addsAnEncashmentFromTheCounter() throws Exception {
        File printer = new File("target/printer-test");
        // The earlier receipt is deleted so that the file read later comes from this run; the
        // printer address encash leads to the file printer-encash.prn in this directory.
        new File(printer, "printer-encash.prn").delete();
        System.setProperty("pay.printer.dir", printer.getPath());
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("pay_counter", 150000).putString("printer_address", "encash").commit();
        // The printer is set up after its address is stored, so it uses the address encash.
        app.initPrinter();
        Activity entry = Terminal.entry();
        Activity list = Terminal.open(entry, R.id.entry_encashment);
        assertTrue(list.findViewById(R.id.encashment_empty_view).isShown());

        Activity pin = Terminal.open(list, R.id.action_add_encashment);
        assertEquals(PinEncashmentActivity.class, pin.getClass());
        ((EditText) pin.findViewById(R.id.pin_edit_text)).setText("1111");
        pin.findViewById(R.id.confirm_pin).performClick();
        // The wrong PIN 1111 only sets an error on the field; 4321 then opens the add screen.
        assertNotNull(((EditText) pin.findViewById(R.id.pin_edit_text)).getError());
        ((EditText) pin.findViewById(R.id.pin_edit_text)).setText("4321");
        Activity add = Terminal.open(pin, R.id.confirm_pin);
        assertEquals(AddEncashmentActivity.class, add.getClass());

        EditText collect = (EditText) add.findViewById(R.id.do_encashment);
        EditText rest = (EditText) add.findViewById(R.id.rest);
        // The counter 150000 is offered in full as 1500.0.
        assertEquals("1500.0", collect.getText().toString());
        collect.setText("1600");
        // The click is handled even for 1600, more than the 1500.0 available, but the amount field
        // gets an error instead of sending.
        assertTrue(add.findViewById(R.id.action_send_encashment).performClick());
        assertNotNull(collect.getError());
        collect.setText("1000");
        // Rest follows the amount: 1500.0 minus 1000 gives 500.0.
        assertEquals("500.0", rest.getText().toString());
        ((CheckBox) add.findViewById(R.id.print_check)).setChecked(true);
        assertTrue(add.findViewById(R.id.action_send_encashment).performClick());
        Terminal.await(add, add::isFinishing);
        assertEquals(EntryActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // The counter drops by the collected hundredths: 150000 minus 100000 is 50000.
        assertEquals(50000, PreferenceManager.getDefaultSharedPreferences(app).getLong("pay_counter", 0));
        String check = new String(Files.readAllBytes(new File(printer, "printer-encash.prn").toPath()), "UTF-8");
        assertTrue(check, check.contains("Encashment") && check.contains("1000.0") && check.contains("Rest: 500.0"));

        // The queue sends it (encash): the list marks it sent.
        final Activity[] shown = new Activity[1];
        // The list is reopened until its item shows the green state; the one-element array takes
        // the last opened list out of the lambda.
        Terminal.await(entry, () -> sent(shown[0] = Terminal.open(entry, R.id.entry_encashment)));
        // Not in last month's list.
        ((AppCompatActivity) shown[0]).getSupportActionBar().setSelectedNavigationItem(5);
        // Idling lets the list reload for the selected navigation item before the empty view is
        // checked.
        Terminal.idle();
        assertTrue(shown[0].findViewById(R.id.encashment_empty_view).isShown());
    }

    @Test
    public void largeSumKeepsItsKopecks() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // 20000050 hundredths is 200000.50.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("pay_counter", 20000050).commit();
        Activity pin = Terminal.open(Terminal.open(Terminal.entry(), R.id.entry_encashment), R.id.action_add_encashment);
        ((EditText) pin.findViewById(R.id.pin_edit_text)).setText("4321");
        Activity add = Terminal.open(pin, R.id.confirm_pin);

        ((EditText) add.findViewById(R.id.do_encashment)).setText("200000.49");
        // 200000.50 minus 200000.49 leaves exactly 0.01, so no kopeck is lost in the arithmetic on
        // a large sum.
        assertEquals("0.01", ((EditText) add.findViewById(R.id.rest)).getText().toString());
        assertTrue(add.findViewById(R.id.action_send_encashment).performClick());
        Terminal.await(add, add::isFinishing);
        // After sending, one hundredth remains in the counter.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getLong("pay_counter", 0));
    }

    @Test
    public void threeWrongPinsLockTheScreenForAnHour() throws Exception {
        Activity list = Terminal.open(Terminal.entry(), R.id.entry_encashment);
        Activity pin = Terminal.open(list, R.id.action_add_encashment);
        // Three wrong PINs in a row bring up the lock view.
        for (int i = 0; i < 3; i++) {
            ((EditText) pin.findViewById(R.id.pin_edit_text)).setText("0000");
            pin.findViewById(R.id.confirm_pin).performClick();
        }
        assertTrue(pin.findViewById(R.id.pin_lock_view).isShown());
        ((EditText) pin.findViewById(R.id.pin_edit_text)).setText("4321");
        pin.findViewById(R.id.confirm_pin).performClick();
        // While locked, even the right PIN starts nothing.
        assertNull(shadowOf(pin).getNextStartedActivity());

        Activity again = Terminal.open(list, R.id.action_add_encashment);
        // A newly opened PIN screen is still locked, so the lock outlives the activity that set
        // it.
        assertTrue(again.findViewById(R.id.pin_lock_view).isShown());
    }

    /**
     * findViewById returns the first list item's state image; the green bullet marks the
     * encashment as sent.
     */
    private static boolean sent(Activity list) {
        ImageView state = (ImageView) list.findViewById(R.id.encashment_item_state);
        return shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.bullet_green;
    }
}
