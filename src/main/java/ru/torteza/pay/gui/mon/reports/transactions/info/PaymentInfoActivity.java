/*
 * Hosts the payment detail screen. It requests the indeterminate progress window feature before
 * super.onCreate, because Android needs window features requested before content is set. It then
 * places a PaymentInfoFragment with the intent extras as its arguments, without a back stack
 * entry.
 */
package ru.torteza.pay.gui.mon.reports.transactions.info;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class PaymentInfoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        addBaseMargin();
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new PaymentInfoFragment(), getIntent().getExtras());
    }
}
