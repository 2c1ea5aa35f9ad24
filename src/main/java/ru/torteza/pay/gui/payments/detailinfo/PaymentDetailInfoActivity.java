package ru.torteza.pay.gui.payments.detailinfo;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Hosts the detail info of one payment on a phone; the extra "payment-id" becomes the fragment
 * argument.
 */
public class PaymentDetailInfoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        addBaseMargin();
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new PaymentDetailInfoFragment(), getIntent().getExtras());
    }
}
