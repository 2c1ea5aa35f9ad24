/*
 * Turns a tap on the reports menu into navigation. It builds an argument bundle that names the
 * chosen report type and opens the request-parameters screen with it.
 */
package ru.torteza.pay.gui.mon.reports.listmenu;

import android.os.Bundle;

import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.gui.mon.reports.requestParams.RequestParamsActivity;
import ru.torteza.pay.gui.mon.reports.requestParams.RequestParamsFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

/**
 * Контроллер фрагмента меню отчетов
 */
public class ReportsMonListController {

    /**
     * The list position is read directly as a report type: 0 selects TRANSACTION_LIST, 1 selects
     * ACCOUNT_FLOW, and any other value, such as 2 or 7, selects DEALER_FEE. A null activity makes
     * the call do nothing.
     */
    public void showReport(BaseFragmentActivity baseFragmentActivity, int position) {
        if (baseFragmentActivity != null) {
            Bundle args = new Bundle();
            if (position == ReportsMonListFragment.TRANSACTION_LIST) {
                args.putSerializable(ReportsMonListFragment.REPORT_TYPE, ReportsMonListFragment.TRANSACTION_LIST);
            } else if (position == ReportsMonListFragment.ACCOUNT_FLOW) {
                args.putSerializable(ReportsMonListFragment.REPORT_TYPE, ReportsMonListFragment.ACCOUNT_FLOW);
            } else {
                args.putSerializable(ReportsMonListFragment.REPORT_TYPE, ReportsMonListFragment.DEALER_FEE);
            }
            // Reports opened from this menu always have this flag set to false.
            args.putBoolean(ReportsMonListFragment.REPORT_TYPE_BY_POINTS_TYPE, false);
            // The bundle goes to FragmentUtilsV2 together with the request-parameters activity
            // class and a new form fragment.
            FragmentUtilsV2.openNextViewUseStack(
                    baseFragmentActivity,
                    RequestParamsActivity.class,
                    new RequestParamsFragment(),
                    args);
        }
    }
}
