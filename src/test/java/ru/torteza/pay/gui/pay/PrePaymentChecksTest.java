/*
 * Drives the provider screen through the service menu against the in-process server, and checks
 * each pre-payment stop by the alert it shows and by how many payments the store then holds. Each
 * test goes through pay, which fills the number and sum and taps add payment. It then uses dialog,
 * which runs the main looper until an alert is showing and returns its message, and rows, which
 * counts the stored rows. The server is started once for the class and stopped after its last
 * test. The half-hour test swaps in an application class that turns that check on.
 */
package ru.torteza.pay.gui.pay;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.InputType;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import ru.torteza.apps.BaseApp;
import ru.torteza.pay.R;
import ru.torteza.pay.gui.edit.MaskedEditText;

/**
 * The checks a payment passes before it is stored: the server's pre-payment check, the cached
 * balance, the sum threshold, doubles and half-hour doubles.
 */
@RunWith(RobolectricTestRunner.class)
public class PrePaymentChecksTest {

    /**
     * Used only by halfHourDoubleStops through its Config; the flag it returns is what switches
     * the half-hour double check on.
     */
    public static class HalfHourApp extends BaseApp {
        @Override
        public boolean isCheckHalfHourDouble() {
            return true;
        }
    }

    @BeforeClass
    public static void up() {
        Terminal.serverUp();
    }

    @AfterClass
    public static void down() {
        Terminal.serverDown();
    }

    private static ProviderActivity pay(String service, String number, String sum) throws Exception {
        ProviderActivity screen = Terminal.pay("Mobile", service);
        ((MaskedEditText) screen.findViewById(R.id.prov_mobile_number)).setText(number);
        ((EditText) screen.findViewById(R.id.prov_sum_input)).setText(sum);
        Terminal.menuAction(screen, R.id.action_add_payment);
        return screen;
    }

    /**
     * Fails with an AssertionError if no alert shows within the minute Terminal.waitFor allows;
     * progress dialogs are not counted as alerts.
     */
    private static String dialog() throws Exception {
        Terminal.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Terminal.alert() != null;
            }
        });
        return Terminal.message(Terminal.alert());
    }

    private static int rows() {
        return Terminal.store().selectAll().size();
    }

    @Test
    public void serverCheckRefusesAnotherOperatorsNumber() throws Exception {
        ProviderActivity screen = pay("MTS", "9051234567", "100");
        assertEquals(screen.getString(R.string.task_verify_error), dialog());
        assertEquals(0, rows());
    }

    @Test
    public void cachedBalanceRefusesALargerSum() throws Exception {
        Terminal.login().edit().putString("can_use", "5000").commit();
        ProviderActivity screen = Terminal.pay("Mobile", "Beeline");
        // Terminal.pay logs in again on its way to the menu, so the balance is written once more
        // after the screen opens; the sum of 100 is then expected to be over this cached value of
        // 5000.
        Terminal.login().edit().putString("can_use", "5000").commit();
        ((MaskedEditText) screen.findViewById(R.id.prov_mobile_number)).setText("9051234567");
        ((EditText) screen.findViewById(R.id.prov_sum_input)).setText("100");
        Terminal.menuAction(screen, R.id.action_add_payment);
        assertEquals(screen.getString(R.string.entry_balance_lock), dialog());
        assertEquals(0, rows());
    }

    @Test
    public void sumOverThresholdAsksFirst() throws Exception {
        // Set in the preferences, through the setting's own dialog.
        FragmentActivity settings = (FragmentActivity) ru.torteza.pay.gui.Terminal.open(ru.torteza.pay.gui.Terminal.entry(), R.id.entry_settings);
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0)).findPreference("sum_threshold").performClick();
        // Lets the preference's dialog show before it is taken as the latest dialog.
        Terminal.idle();
        Dialog threshold = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) threshold.findViewById(android.R.id.edit);
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());
        edit.setText("50");
        ((android.support.v7.app.AlertDialog) threshold).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Terminal.idle();

        // With the threshold at 50, a sum of 100 is over it, so the payment waits on the answer:
        // nothing is stored until the positive button is tapped.
        ProviderActivity screen = pay("Beeline", "9051234567", "100");
        assertEquals(screen.getString(R.string.prov_sum_threshold_message), dialog());
        assertEquals(0, rows());
        Terminal.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows());
    }

    @Test
    public void doubleAsksAgain() throws Exception {
        pay("Beeline", "9051234567", "100");
        // Waits until the first payment is stored, so the second one is checked against it as a
        // double.
        Terminal.lastPayment();
        ProviderActivity screen = pay("Beeline", "9051234567", "100");
        assertEquals(screen.getString(R.string.prov_sum_double_message), dialog());
        // The negative answer drops the second payment, leaving only the first row.
        Terminal.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, rows());
    }

    @Test
    @Config(application = HalfHourApp.class)
    public void halfHourDoubleStops() throws Exception {
        pay("Beeline", "9051234567", "100");
        Terminal.lastPayment();
        ProviderActivity screen = pay("Beeline", "9051234567", "100");
        assertEquals(screen.getString(R.string.prov_sum_double_half_hour_message), dialog());
        // Unlike a plain double, the half-hour double is not stored even after the positive
        // answer.
        Terminal.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows());
    }
}
