/*
 * Controller for the payment list report. It checks the date range against the point choice, then
 * opens the common report screen with a search built from the point, the mapped statuses, the
 * dates, the entered id and the agent. Its view adds the id field, the points spinner, the status
 * selector and the point-type selector to the shared setup.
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

public class PaymentParamsController extends IBaseRequestParamsController{
    public PaymentParamsController(IRequestParamsView view, Bundle args, Bundle savedInstanceState) {
        super(view, args, savedInstanceState);
    }

    @Override
    public void showReport(Spinner spinnerPoints, Spinner spinnerAgents) {
        int pointId = MonReportUtils.getSpinnerId(spinnerPoints, view.getBaseFragmentActivity());
        int agent = MonReportUtils.getSpinnerId(spinnerAgents, view.getBaseFragmentActivity());
        // Whole days by truncating division. With all points the range may be at most 5 days, and
        // with one point at most 30. All points over 6 days, or one point over 31 days, shows a
        // toast and opens nothing.
        long period = (model.getDateEnd() - model.getDateStart()) / DateUtils.DAY_IN_MILLIS;
        if (pointId == SearchResponse.ALL_POINT && period > 5L) {
            Toast.makeText(view.getBaseFragmentActivity(), R.string.reports_search_error_not_point, Toast.LENGTH_LONG).show();
        } else if (pointId != SearchResponse.ALL_POINT && period > 30L) {
            Toast.makeText(view.getBaseFragmentActivity(), R.string.reports_search_error_point, Toast.LENGTH_LONG).show();
        } else {
            SearchResponse searchResponse = new SearchResponse(
                    pointId,
                    getStatusList(),
                    model.getDateStart(),
                    model.getDateEnd(),
                    model.getId(), agent
            );
            // Point types are added only for screens opened with the by-points-type flag.
            if (model.isAllPointType()) {
                searchResponse.setPointTypes(getPointsType());
            }
            Bundle args = new Bundle();
            args.putSerializable(SEARCH_RESPONSE, searchResponse);
            args.putInt("report-type", ReportsMonListFragment.TRANSACTION_LIST);
            FragmentUtilsV2.openNextViewUseStack(view.getBaseFragmentActivity(), CommonReportsActivity.class, new CommonReportsFragment(), args);
        }
    }

    @Override
    public void setTitle() {
        view.setTitle(R.string.payments_list);
    }

    @Override
    public void updateView() {
        init();
    }

    @Override
    protected void init() {
       super.init();
        view.initId(model.getId());
        // The points spinner needs a non-empty snapshot, because getPointsAdapter reads the points
        // list directly; otherwise the view shows its error state.
        if (model.getPointSnapshot() != null && model.getPointSnapshot().getPoints() != null && !model.getPointSnapshot().getPoints().isEmpty()) {
            view.initPoints(getPointsAdapter(), model.getSelectedPoint());
        } else {
            view.showError();
        }
        initSelectedState();
        initPointTypes();
    }

    private String[] getStatusList() {
        // Each selected status position is replaced by the string at that position in the mapping
        // resource, so [0, 2] gives mapping[0] and mapping[2].
        String[] statusMapping = view.getBaseFragmentActivity().getResources().getStringArray(R.array.search_status_mapping);
        String[] states = new String[model.getSelectedState().size()];
        for (int i = 0; i < model.getSelectedState().size(); i++) {
            states[i] = statusMapping[model.getSelectedState().get(i)];
        }
        return states;
    }

}
