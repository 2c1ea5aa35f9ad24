/*
 * Shows the payments list on a phone by placing a PaymentFragment as the entry fragment, with the
 * intent extras as its arguments.
 */
package ru.torteza.pay.gui.payments;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Hosts the payments list (the queue) on a phone.
 */
public class PaymentsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is requested before super.onCreate because Android accepts window features only
        // before content is added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        addBaseMargin();
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new PaymentFragment(), getIntent().getExtras());
    }
}
