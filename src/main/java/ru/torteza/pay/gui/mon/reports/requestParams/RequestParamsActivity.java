/*
 * Hosts the report request form. It adds the base margin and installs a RequestParamsFragment
 * without a back stack entry. It passes the intent extras on as the fragment's arguments, so the
 * report type chosen in the menu reaches the form.
 */
package ru.torteza.pay.gui.mon.reports.requestParams;

import android.os.Bundle;
import android.view.Window;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Активити для задания параметров запроса отчета
 */
public class RequestParamsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        addBaseMargin();
        FragmentUtilsV2.replaceEntryFragmentNoStack(this, new RequestParamsFragment(), getIntent().getExtras());
    }
}
