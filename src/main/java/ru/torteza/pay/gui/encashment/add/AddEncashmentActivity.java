/*
 * Requests the indeterminate-progress window feature, then places AddEncashmentFragment as the
 * entry fragment, with the intent's extras as its arguments.
 */
package ru.torteza.pay.gui.encashment.add;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class AddEncashmentActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new AddEncashmentFragment(), getIntent().getExtras());
    }
}
