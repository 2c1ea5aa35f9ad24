/*
 * Hosts the reports screen: hides the title, adds the base margin and installs ReportsMainFragment
 * as the entry fragment without a back-stack entry.
 */
package ru.torteza.pay.gui.reports;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

public class ReportsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is attached, so this call comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setVisibilityTitle(false);
        addBaseMargin();
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new ReportsMainFragment());
    }
}
