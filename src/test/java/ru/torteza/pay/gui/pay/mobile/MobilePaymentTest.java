/*
 * Pays a mobile number from the menu against the in-process server and checks the stored amounts,
 * then waits for the send queue to pick the row up. The asserts show sums stored in hundredths:
 * 100 entered becomes 10000 income, and the 95 shown as output becomes 9500.
 */
package ru.torteza.pay.gui.pay.mobile;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import ru.torteza.pay.R;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.edit.MaskedEditText;
import ru.torteza.pay.gui.pay.ProviderActivity;
import ru.torteza.pay.gui.pay.Terminal;

/**
 * A mobile payment from the service menu: the number through the mask, the sums through the
 * commission, stored offline, then sent by the queue, which records the processing id and state.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePaymentTest {

    @BeforeClass
    public static void up() {
        Terminal.serverUp();
    }

    @AfterClass
    public static void down() {
        Terminal.serverDown();
    }

    @Test
    public void paidOfflineAndSentByTheQueue() throws Exception {
        ProviderActivity screen = Terminal.pay("Mobile", "Beeline");
        MaskedEditText number = (MaskedEditText) screen.findViewById(R.id.prov_mobile_number);
        number.setText("9051234567");
        ((EditText) screen.findViewById(R.id.prov_sum_input)).setText("100");
        // This service takes 5 of 100, against the 2 percent of the item built in
        // ProviderSumsTest.
        assertEquals("95", ((EditText) screen.findViewById(R.id.prov_sum_output)).getText().toString());
        Terminal.menuAction(screen, R.id.action_add_payment);

        final PayItem row = Terminal.lastPayment();
        assertEquals("9051234567", row.getAccount());
        assertEquals(10000, row.getSumIncome());
        assertEquals(9500, row.getSumOutcome());
        // A nonzero processing id shows the queue has sent the row; its local state is then still
        // STATE_RESPONCE_NOT_RECEIVED.
        Terminal.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Terminal.store().selectById(row.getId()).getProcessingId() != 0;
            }
        });
        assertEquals(Store.STATE_RESPONCE_NOT_RECEIVED, Terminal.store().selectById(row.getId()).getLocalState());
    }
}
