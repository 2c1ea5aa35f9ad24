/*
 * Exercises the universal provider form of a home internet service and finds its generated fields
 * by id through the field helper. The first test submits invalid input and checks the field errors
 * and an empty store. It then picks the second tariff, which adds sub-fields and fixes the sum,
 * fills every field, and checks the stored row and its key-value data. The second test shows that
 * moving from a fixed-sum tariff to the third one lets the user type the sum again. Spinners run
 * under the DeviceSpinner shadow, and the server is started once for the class.
 */
package ru.torteza.pay.gui.pay.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.pay.R;
import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.pay.DeviceSpinner;
import ru.torteza.pay.gui.pay.ProviderActivity;
import ru.torteza.pay.gui.pay.Terminal;
import ru.torteza.pay.gui.pay.common.Component;

/**
 * A payment through the universal form of the update directory: its field kinds, a failing
 * field's message, a selector item with sub-fields and a fixed sum, stored offline (processing
 * type 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class UniversalPaymentTest {

    @BeforeClass
    public static void up() {
        Terminal.serverUp();
    }

    @AfterClass
    public static void down() {
        Terminal.serverDown();
    }

    /**
     * Searches form.components linearly by id and returns null when none matches, so a caller that
     * uses the result at once fails with a NullPointerException on a missing field. The list is
     * read again on every call, so sub-fields added after a selection are found.
     */
    private static Component field(UniversalProviderFragment form, String id) {
        for (Component c : form.components) {
            if (id.equals(c.getId())) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void formFieldsCheckedThenPaidOffline() throws Exception {
        Terminal.updateFiles();
        ProviderActivity screen = Terminal.pay("Home services", "Home internet");
        UniversalProviderFragment form = Terminal.fragment(screen);
        EditText contract = (EditText) field(form, "id1").getView();
        contract.setText("12345");
        ((EditText) screen.findViewById(R.id.prov_sum_input)).setText("20");
        Terminal.menuAction(screen, R.id.action_add_payment);
        // The id1 value "12345" has five digits, so its error must mention "10 digits"; the error
        // text is also the assertion message.
        assertTrue(String.valueOf(contract.getError()), contract.getError().toString().contains("10 digits"));
        assertTrue(((CheckBox) field(form, "agree").getView()).getError() != null);
        // Because the checks failed, the payment must not be stored at all.
        assertTrue(Terminal.store().selectAll().isEmpty());

        ((Spinner) field(form, "tariff").getView()).setSelection(1);
        // Idling lets the selection's listeners run before the new sub-fields and the sum are
        // queried.
        Terminal.idle();
        assertNotNull("sub-fields of Premium", field(form, "email"));
        // The fixed sum 25.5 shows in prov_sum_prov, and the typed-sum field is disabled.
        assertEquals("25.5", ((EditText) screen.findViewById(R.id.prov_sum_prov)).getText().toString());
        assertFalse(screen.findViewById(R.id.prov_sum_input).isEnabled());
        ((EditText) field(form, "id1").getView()).setText("1234567890");
        ((EditText) field(form, "months").getView()).setText("3");
        ((EditText) field(form, "email").getView()).setText("me@example.com");
        ((CheckBox) field(form, "agree").getView()).setChecked(true);
        Terminal.menuAction(screen, R.id.action_add_payment);

        PayItem row = Terminal.lastPayment();
        // The row is stored as not online.
        assertFalse(row.isOnline());
        assertEquals("1234567890", row.getAccount());
        Map<String, String> values = new HashMap<String, String>();
        for (InputElement e : Terminal.store().getPaymentData(row.getId())) {
            values.put(e.getKey(), e.getValue());
        }
        assertEquals("premium", values.get("tariff"));
        // The test never sets "tv", yet the stored data holds "yes" for it next to the Premium
        // selection.
        assertEquals("yes", values.get("tv"));
        assertEquals("me@example.com", values.get("email"));
        assertEquals("3", values.get("months"));
    }

    @Test
    public void anyAmountTariffTakesTheTypedSum() throws Exception {
        Terminal.updateFiles();
        ProviderActivity screen = Terminal.pay("Home services", "Home internet");
        UniversalProviderFragment form = Terminal.fragment(screen);
        // After a tariff with a fixed sum, the one without any gives the sum back to the user.
        ((Spinner) field(form, "tariff").getView()).setSelection(1);
        Terminal.idle();
        ((Spinner) field(form, "tariff").getView()).setSelection(2);
        Terminal.idle();
        EditText sum = (EditText) screen.findViewById(R.id.prov_sum_input);
        assertTrue(sum.isEnabled());
        sum.setText("33");
        ((EditText) field(form, "id1").getView()).setText("1234567890");
        ((EditText) field(form, "months").getView()).setText("1");
        ((CheckBox) field(form, "agree").getView()).setChecked(true);
        Terminal.menuAction(screen, R.id.action_add_payment);

        PayItem row = Terminal.lastPayment();
        // The typed 33 is stored as 3300, the sum kept in hundredths.
        assertEquals(3300, row.getSumIncome());
        assertEquals("any", Terminal.store().getPaymentData(row.getId()).stream()
                .filter(e -> "tariff".equals(e.getKey())).findFirst().get().getValue());
    }
}
