/*
 * Runs the universal mobile screen under an application class that switches it on for every test
 * of the class. Two rows of number and sum are filled, the second only after the add-number button
 * creates it. Add payment then opens a confirm screen that checks each row. Once no row's progress
 * bar is visible, the confirm screen's add payment stores the payments. Each stored row is reduced
 * to service id, account and income, so the comparison ignores order.
 */
package ru.torteza.pay.gui.pay.mobileV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Callable;

import ru.torteza.apps.BaseApp;
import ru.torteza.pay.R;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.pay.ProviderActivity;
import ru.torteza.pay.gui.pay.Terminal;

/**
 * The multi-mobile screen of the builds that use the universal mobile provider: two numbers of
 * two operators, each found by its service property, checked per row on the confirm screen, then
 * one offline row each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MultiMobilePaymentTest.UniMobileApp.class)
public class MultiMobilePaymentTest {

    public static class UniMobileApp extends BaseApp {
        @Override
        public boolean useUniMobileProvider() {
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

    @Test
    public void twoNumbersConfirmedThenStoredOffline() throws Exception {
        ProviderActivity screen = Terminal.pay("Mobile", "MTS");
        ((EditText) Terminal.views(screen.findViewById(R.id.phoneNumberLayout), EditText.class).get(0)).setText("9051234567");
        Terminal.views(screen.findViewById(R.id.sumsLayout), EditText.class).get(0).setText("100");
        // Adds the second number and sum row, so index 1 exists only after this click.
        Terminal.click(screen, R.id.add_phone_number);
        Terminal.views(screen.findViewById(R.id.phoneNumberLayout), EditText.class).get(1).setText("9101234567");
        Terminal.views(screen.findViewById(R.id.sumsLayout), EditText.class).get(1).setText("50");
        Terminal.menuAction(screen, R.id.action_add_payment);

        final Activity confirm = Terminal.next(screen);
        Terminal.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each row shows a progress bar while its check runs; the wait ends when none is
                // visible.
                for (ProgressBar p : Terminal.views(confirm.findViewById(R.id.payments_list), ProgressBar.class)) {
                    if (p.getVisibility() == View.VISIBLE) {
                        return false;
                    }
                }
                return true;
            }
        });
        Terminal.menuAction(confirm, R.id.action_add_payment);
        Set<String> rows = new HashSet<String>();
        for (PayItem row : Terminal.store().selectAll()) {
            assertFalse(row.isOnline());
            rows.add(row.getServiceId() + ":" + row.getAccount() + ":" + row.getSumIncome());
        }
        // Each number is stored under its own service id, 102 for the first and 101 for the
        // second. Accounts gain a leading 7, and sums are kept in hundredths: 100 is stored as
        // 10000 and 50 as 5000.
        assertEquals(new HashSet<String>(Arrays.asList("102:79051234567:10000", "101:79101234567:5000")), rows);
    }
}
