/*
 * Drives the card repayment provider screen through the Terminal helpers against the stub server,
 * which up starts once for the class and down stops. The first test fills the card number and sum,
 * stores the payment and reads back its stored key-value fields. It then takes the next started
 * activity, which must be the bank web view, and feeds its client a page start to make it finish
 * and open the entry screen. The second test stops the server before submitting, expects an error
 * alert and no next activity, and restarts the server in finally so later tests still find it up.
 */
package ru.torteza.pay.gui.pay.simplecreditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.common.EntryActivity;
import ru.torteza.pay.gui.pay.ProviderActivity;
import ru.torteza.pay.gui.pay.Terminal;
import ru.torteza.pay.gui.pay.bank.Bank3DsWebViewActivity;

/**
 * A card top-up: the ticket fields go online with the sum after commission, the opay result's
 * redirect URL opens in the 3DS web view, which closes on the service's close URL.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTopUpTest {

    @BeforeClass
    public static void up() {
        Terminal.serverUp();
    }

    @AfterClass
    public static void down() {
        Terminal.serverDown();
    }

    @Test
    public void paidOnlineThen3dsPageOpensAndCloses() throws Exception {
        Terminal.updateFiles();
        ProviderActivity screen = Terminal.pay("Bank cards", "Credit card repayment");
        // The card number goes into the first EditText found under the provider's scroll view, so
        // the order of those views decides which field gets it.
        Terminal.views(screen.findViewById(R.id.prov_uni_scroll), EditText.class).get(0).setText("4276000000000009");
        ((EditText) screen.findViewById(R.id.prov_sum_input)).setText("202");
        Terminal.menuAction(screen, R.id.action_add_payment);

        PayItem row = Terminal.lastPayment();
        Map<String, String> values = new HashMap<String, String>();
        for (InputElement e : Terminal.store().getPaymentData(row.getId())) {
            values.put(e.getKey(), e.getValue());
        }
        // 202.00 paid in, 3.00 commission: the card gets the rest.
        assertEquals("19900", values.get("amount"));
        String ticket = values.get("id1");
        // The expected ticket is built from the literal prefix, today's date formatted yyMMdd and
        // exactly four more digits; the ticket is also the assertion message, so a failure shows
        // what was stored.
        assertTrue(ticket, ticket.matches("11001p" + new SimpleDateFormat("yyMMdd").format(new Date()) + "\\d{4}"));

        Activity bank = Terminal.next(screen);
        assertTrue(bank instanceof Bank3DsWebViewActivity);
        WebView web = (WebView) bank.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.matches("https://127\\.0\\.0\\.1[:/].*3ds\\?operation=\\d+"));
        // Calling the client's onPageStarted directly stands for the page reaching the close URL;
        // Terminal.idle then runs the queued work, so isFinishing and the started activity can be
        // checked.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://127.0.0.1/3ds/close?result=ok", null);
        Terminal.idle();
        assertTrue(bank.isFinishing());
        assertEquals(EntryActivity.class.getName(), shadowOf(bank).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lostConnectionEndsWithoutABankPage() throws Exception {
        Terminal.updateFiles();
        final ProviderActivity screen = Terminal.pay("Bank cards", "Credit card repayment");
        Terminal.views(screen.findViewById(R.id.prov_uni_scroll), EditText.class).get(0).setText("4276000000000009");
        ((EditText) screen.findViewById(R.id.prov_sum_input)).setText("202");
        // The server stops only after the form is filled, so only the submit meets the lost
        // connection.
        Terminal.serverDown();
        try {
            Terminal.menuAction(screen, R.id.action_add_payment);
            // The error alert comes asynchronously, so the test polls for it instead of checking
            // right after the menu action.
            Terminal.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Terminal.alert() != null;
                }
            });
            Terminal.alert().cancel();
            assertEquals(screen.getString(R.string.task_get_pay_data_error), Terminal.message(Terminal.alert()));
            // A null next activity shows the flow stopped on the error and never reached the bank
            // page.
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            // Restarting here runs even when an assertion fails, keeping the server up for the
            // other tests, which expect it.
            Terminal.serverUp();
        }
    }
}
