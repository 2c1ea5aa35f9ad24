/*
 * Hosts the encashment PIN screen. It requests the indeterminate-progress window feature, which
 * Android requires before content is set up in super.onCreate. It then places a new
 * PinEncashmentFragment without a back stack entry.
 */
package ru.torteza.pay.gui.encashment.pin;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class PinEncashmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, PinEncashmentFragment.newInstace());
    }
}
