/*
 * Controller for the account-flow report. It checks that the chosen date range is no longer than
 * 91 whole days and, if it is within that limit, opens the common report screen with a search
 * built from the dates and the selected agent. Its init adds nothing to the base setup, so the
 * screen shows only the shared dates and agents.
 */
package ru.torteza.pay.gui.mon.reports.requestParams.controllers;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.Spinner;
import android.widget.Toast;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.mon.reports.MonReportUtils;
import ru.torteza.pay.gui.mon.reports.common.CommonReportsActivity;
import ru.torteza.pay.gui.mon.reports.common.CommonReportsFragment;
import ru.torteza.pay.gui.mon.reports.listmenu.ReportsMonListFragment;
import ru.torteza.pay.gui.mon.reports.requestParams.IRequestParamsView;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.SearchResponse;

public class AccountFlowParamsController extends IBaseRequestParamsController{
    public AccountFlowParamsController(IRequestParamsView view, Bundle args, Bundle savedInstanceState) {
        super(view, args, savedInstanceState);
    }

    @Override
    public void showReport(Spinner spinnerPoints, Spinner spinnerAgents) {
        // Integer division truncates to whole days. A range of 91 days and 23 hours gives 91 and
        // passes, while 92 days gives 92 and shows the error toast.
        long period = (model.getDateEnd() - model.getDateStart()) / DateUtils.DAY_IN_MILLIS;
        if (period > 91L) {
            Toast.makeText(view.getBaseFragmentActivity(), R.string.reports_account_flow_error, Toast.LENGTH_LONG).show();
        } else {
            // Point 0, no statuses and no id, so only the dates and the agent id taken from the
            // spinner narrow the search.
            SearchResponse searchResponse = new SearchResponse(
                    0,
                    null,
                    model.getDateStart(),
                    model.getDateEnd(),
                    null, MonReportUtils.getSpinnerId(spinnerAgents, view.getBaseFragmentActivity())
            );
            // Carries the agent's displayed spinner text along with its id.
            searchResponse.setLegalName(MonReportUtils.getSpinnerValue(spinnerAgents, view.getBaseFragmentActivity()));
            Bundle args = new Bundle();
            args.putSerializable(SEARCH_RESPONSE, searchResponse);
            args.putInt("report-type", ReportsMonListFragment.ACCOUNT_FLOW);
            FragmentUtilsV2.openNextViewUseStack(view.getBaseFragmentActivity(), CommonReportsActivity.class, new CommonReportsFragment(), args);
        }
    }

    @Override
    public void setTitle() {
        view.setTitle(R.string.reports_account_flow);
    }

    @Override
    public void updateView() {
        // Runs after the lists load, or straight away when a restored model skips loading, so the
        // view is rebuilt from the model state.
        init();
    }

    @Override
    protected void init() {
        super.init();
    }
}
