/*
 * Controller for the dealer-fee report. It builds a search from the dates and the selected agent,
 * adds mapped point types when the screen was opened for point types, and opens the common report
 * screen with no limit on the period. Its view adds the point-type selector to the shared dates
 * and agents.
 */
package ru.torteza.pay.gui.mon.reports.requestParams.controllers;

import android.os.Bundle;
import android.widget.Spinner;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.mon.reports.MonReportUtils;
import ru.torteza.pay.gui.mon.reports.common.CommonReportsActivity;
import ru.torteza.pay.gui.mon.reports.common.CommonReportsFragment;
import ru.torteza.pay.gui.mon.reports.listmenu.ReportsMonListFragment;
import ru.torteza.pay.gui.mon.reports.requestParams.IRequestParamsView;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.SearchResponse;

public class DellerFeeParamsController extends IBaseRequestParamsController{
    public DellerFeeParamsController(IRequestParamsView view, Bundle args, Bundle savedInstanceState) {
        super(view, args, savedInstanceState);
    }

    @Override
    public void showReport(Spinner spinnerPoints, Spinner spinnerAgents) {
        // The points spinner is not read here, so the search always uses point 0.
        int agent = MonReportUtils.getSpinnerId(spinnerAgents, view.getBaseFragmentActivity());
        SearchResponse searchResponse = new SearchResponse(
                0,
                null,
                model.getDateStart(),
                model.getDateEnd(),
                null, agent
        );
        // Point types are sent only when the screen was opened with the by-points-type flag, which
        // is also the only case in which initPointTypes shows the selector.
        if (model.isAllPointType()) {
            searchResponse.setPointTypes(getPointsType());
        }
        Bundle args = new Bundle();
        args.putSerializable(SEARCH_RESPONSE, searchResponse);
        // The factory also sends any type other than the payment list and account flow to this
        // controller.
        args.putInt("report-type", ReportsMonListFragment.DEALER_FEE);
        FragmentUtilsV2.openNextViewUseStack(view.getBaseFragmentActivity(), CommonReportsActivity.class, new CommonReportsFragment(), args);
    }

    @Override
    public void setTitle() {
        view.setTitle(R.string.reports_dealer_fee);
    }

    @Override
    public void updateView() {
        init();
    }

    @Override
    protected void init() {
        super.init();
        // Adds the point-type selector after the shared title, dates and agents.
        initPointTypes();
    }
}
