/*
 * Hosts TransferInfoFragment and hands it the launching intent's extras as arguments, which
 * TransferController reads for the transfer and its direction.
 */
package ru.torteza.pay.gui.remittance.transfers_list.transfers;

import android.os.Bundle;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class TransferInfoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence before super.onCreate.
        requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        addBaseMargin();

        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new TransferInfoFragment(), getIntent().getExtras());
    }
}
