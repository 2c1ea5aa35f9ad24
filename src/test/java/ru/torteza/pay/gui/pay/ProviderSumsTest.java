/*
 * Builds the mobile provider screen straight from an intent carrying a menu item with a 2 percent
 * commission of type 0, and checks how the sum input, sum output and commission fields rewrite
 * each other. open sets the item's minimum and maximum, runs the activity through setup and drains
 * the main looper, so the screen's posted work has run before any field is read. The asserts show
 * the rule output = input minus 2 percent: 100 gives 98 and 2, and 49 entered as output gives back
 * 50 and 1.
 */
package ru.torteza.pay.gui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.torteza.pay.R;

import slat.model.Commission;
import slat.model.MenuItem;

/**
 * The sums of a mobile payment screen opened as the menu opens it on a phone: each entered sum
 * recalculates the others by the service's commission (2% on top).
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderSumsTest {

    private ProviderActivity open(int min, int max) {
        Commission commission = new Commission();
        commission.setType(0);
        commission.setPercent(2);
        MenuItem item = new MenuItem();
        item.setName("Mobile");
        item.setCommission(commission);
        item.setMin(min);
        item.setMax(max);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProviderActivity.class)
                .putExtra("type", "mob").putExtra("clear", true).putExtra("item", item);
        ProviderActivity activity = Robolectric.buildActivity(ProviderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(ProviderActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sumInAndSumOutFillEachOther() {
        ProviderActivity activity = open(0, 0);
        ((EditText) activity.findViewById(R.id.prov_sum_input)).setText("100");
        assertEquals("98", text(activity, R.id.prov_sum_output));
        assertEquals("2", text(activity, R.id.prov_sum_comm));

        ((EditText) activity.findViewById(R.id.prov_sum_output)).setText("49");
        assertEquals("50", text(activity, R.id.prov_sum_input));
        assertEquals("1", text(activity, R.id.prov_sum_comm));

        ((EditText) activity.findViewById(R.id.prov_sum_input)).setText("");
        assertEquals("", text(activity, R.id.prov_sum_output));
    }

    @Test
    public void sumInputRefusesAThirdDecimal() {
        EditText in = (EditText) open(0, 0).findViewById(R.id.prov_sum_input);
        // The comma is the decimal separator here; a third digit after it is dropped, not
        // appended.
        in.setText("12,34");
        in.append("5");
        assertEquals("12,34", in.getText().toString());
    }

    @Test
    public void fixedAmountServiceIsPrefilledAndLocked() {
        // An equal minimum and maximum of 5000 fix the payment at 50 out. The input is derived
        // back as 50 / 0.98 = 51.0204, shown as 51.02, and the field is locked.
        ProviderActivity activity = open(5000, 5000);
        assertEquals("50", text(activity, R.id.prov_sum_output));
        assertEquals("51.02", text(activity, R.id.prov_sum_input));
        assertFalse(activity.findViewById(R.id.prov_sum_input).isEnabled());
    }
}
