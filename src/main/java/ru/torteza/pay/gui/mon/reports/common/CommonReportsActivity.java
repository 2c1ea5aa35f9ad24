/*
 * Hosts a CommonReportsFragment as the entry fragment. The intent's extras become the fragment's
 * arguments, so the controller factory can read the report type and search response from them.
 */
package ru.torteza.pay.gui.mon.reports.common;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class CommonReportsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, which is why this call
        // precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        CommonReportsFragment frag = new CommonReportsFragment();
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, frag, getIntent().getExtras());
    }
}
