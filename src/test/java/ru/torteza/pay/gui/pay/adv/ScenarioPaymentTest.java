/*
 * Runs scenario-driven services end to end. Terminal.updateFiles copies the scenario and form
 * files into the updater's directory before the menu opens. The test then fills the generated
 * fields under prov_adv_linear, and each add-payment tap advances the scenario until the ordinary
 * sum screen stores a payment. Waiting is done by polling the view tree or the store while the
 * main looper runs, since replies arrive from background work. The server runs for the whole
 * class, and each test's screens are destroyed after it, so a screen holding the card reader does
 * not outlive its test.
 */
package ru.torteza.pay.gui.pay.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.pay.ProviderActivity;
import ru.torteza.pay.gui.pay.Terminal;

/**
 * Payments through the scenarios of the update directory: screens, server requests and dialogs,
 * then the pay screen and the online payment.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenarioPaymentTest {

    @BeforeClass
    public static void up() {
        Terminal.serverUp();
    }

    @AfterClass
    public static void down() {
        Terminal.serverDown();
    }

    @After
    public void close() {
        Terminal.closeAll();
    }

    /**
     * Polls the stored row until its server state reaches PROCESSING_STATE_FINISH, failing after
     * Terminal.waitFor's minute.
     */
    private static void waitOnline(final long id) throws Exception {
        Terminal.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Terminal.store().selectById(id).getSrvState() == Store.PROCESSING_STATE_FINISH;
            }
        });
    }

    @Test
    public void screensRequestDialogThenOnlinePayment() throws Exception {
        Terminal.updateFiles();
        final ProviderActivity screen = Terminal.pay("Home services", "Utility bill");
        Terminal.views(screen.findViewById(R.id.prov_adv_linear), EditText.class).get(0).setText("0001234567");
        Terminal.menuAction(screen, R.id.action_add_payment);
        // The scenario's first screen is replaced once the request returns; no edit fields left
        // means the next step is on screen.
        Terminal.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Terminal.views(screen.findViewById(R.id.prov_adv_linear), EditText.class).isEmpty();
            }
        });
        // This tap brings up the alert checked below; answering it positively leads on to the sum
        // field.
        Terminal.menuAction(screen, R.id.action_add_payment);
        AlertDialog dialog = Terminal.alert();
        assertEquals("Debt of Ivanov I.I.: 1250.40", Terminal.message(dialog));
        Terminal.answer(AlertDialog.BUTTON_POSITIVE);

        ((EditText) screen.findViewById(R.id.prov_sum_input)).setText("100");
        Terminal.menuAction(screen, R.id.action_add_payment);
        PayItem row = Terminal.lastPayment();
        assertTrue(row.isOnline());
        assertEquals("0001234567", row.getAccount());
        waitOnline(row.getId());
    }

    @Test
    public void topUpFromCardListsTheCard() throws Exception {
        Terminal.updateFiles();
        final ProviderActivity screen = Terminal.pay("Bank cards", "Top up from a card");
        // Fields are taken by position in layout order: the card number first, then the amount.
        Terminal.views(screen.findViewById(R.id.prov_adv_linear), EditText.class).get(0).setText("4276000000000009");
        Terminal.views(screen.findViewById(R.id.prov_adv_linear), EditText.class).get(1).setText("200");
        Terminal.menuAction(screen, R.id.action_add_payment);
        Terminal.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Terminal.views(screen.findViewById(R.id.prov_adv_linear), ListView.class).isEmpty();
            }
        });
        // The list holds two entries whose values are compared as a set, so their order does not
        // matter: the masked card number and an amount.
        ListAdapter cards = Terminal.views(screen.findViewById(R.id.prov_adv_linear), ListView.class).get(0).getAdapter();
        assertEquals(2, cards.getCount());
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < cards.getCount(); i++) {
            shown.add(((InputElement) cards.getItem(i)).getValue());
        }
        assertEquals(new HashSet<String>(Arrays.asList("4276 **** **** 0009", "30000.00")), shown);

        Terminal.menuAction(screen, R.id.action_add_payment);
        PayItem row = Terminal.lastPayment();
        // The stored sums are asserted as the scenario leaves them, not as the 200 typed.
        assertEquals(0, row.getSumOutcome());
        assertEquals(25000, row.getSumIncome());
        waitOnline(row.getId());
    }

    @Test
    public void waterCardReadPaidAndWritten() throws Exception {
        cardReadPaidAndWritten("metlab", "3B6800004D45540000052188");
    }

    /** A Baylan card sends no meter code: the server knows it by its number. */
    @Test
    public void baylanCardReadPaidAndWritten() throws Exception {
        cardReadPaidAndWritten("baylan", "00173456");
    }

    /**
     * The card name goes into the system property pay.card only after the screen is open, and the
     * wait below lasts until the scenario's card list appears. System properties are global to the
     * JVM, so the finally block clears it even when an assert fails.
     */
    private static void cardReadPaidAndWritten(String card, String account) throws Exception {
        Terminal.updateFiles();
        final ProviderActivity screen = Terminal.pay("Home services", "Water meter card");
        System.setProperty("pay.card", card);
        try {
            Terminal.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !Terminal.views(screen.findViewById(R.id.prov_adv_linear), ListView.class).isEmpty();
                }
            });
            // The first tap submits the card step; the second, after the sum of 10, stores the
            // payment.
            Terminal.menuAction(screen, R.id.action_add_payment);
            ((EditText) screen.findViewById(R.id.prov_sum_input)).setText("10");
            Terminal.menuAction(screen, R.id.action_add_payment);
            final PayItem paid = Terminal.lastPayment();
            assertEquals(account, paid.getAccount());
            // A second row appears after the card is written; Terminal.lastPayment returns the
            // newest row, so zero below is that row, not the payment.
            Terminal.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Terminal.store().selectAll().size() == 2;
                }
            });
            assertTrue(ShadowToast.showedToast(screen.getString(R.string.toast_card_update_success)));
            PayItem zero = Terminal.lastPayment();
            assertEquals(0, zero.getSumIncome());
            assertFalse(zero.isOnline());
            assertTrue(Terminal.store().getPaymentData(zero.getId()).toString().contains("card-updated=true"));
        } finally {
            System.clearProperty("pay.card");
        }
    }
}
