/*
 * Hosts the reports menu: on creation it adds the base margin and installs a
 * ReportsMonListFragment as the entry fragment, with no back stack entry.
 */
package ru.torteza.pay.gui.mon.reports.listmenu;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 *  Активити с меню отчетов
 */
public class ReportsMonListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window feature requests made before content is added to the window,
        // so this call comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        addBaseMargin();
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new ReportsMonListFragment());
    }
}
