/*
 * Shared controller for the report parameter screens. It owns a RequestParamsModel, restoring it
 * from saved state or building defaults from the opening arguments, and drives an
 * IRequestParamsView. initView either starts a PointAndAgentListsTask to fetch points and agents
 * or, for a restored model, redraws at once. The task calls back into onStart, onResult or the
 * onError methods, and onResult stores the lists and calls the subclass's updateView. Subclasses
 * supply the title, their own view setup on top of init, and showReport; the update methods write
 * user edits into the model, which onSaveInstanceState parcels.
 */
package ru.torteza.pay.gui.mon.reports.requestParams.controllers;

import android.os.Bundle;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.torteza.pay.R;
import ru.torteza.pay.gui.mon.reports.MonReportUtils;
import ru.torteza.pay.gui.mon.reports.listmenu.ReportsMonListFragment;
import ru.torteza.pay.gui.mon.reports.requestParams.IRequestParamsView;
import ru.torteza.pay.gui.mon.reports.requestParams.PointAndAgentListsTask;
import ru.torteza.pay.gui.mon.reports.requestParams.RequestParamsModel;

import slat.model.Snapshot;
import slat.model.Subagent;

public abstract class IBaseRequestParamsController implements PointAndAgentListsTask.PointListTaskListener {
    /**
     * Bundle key under which the model is parcelled and restored.
     */
    private static final String REPORTS_MON_MODEL = "reports_mon_model";
    /**
     * Map key whose value each adapter binds to the dropdown's text view.
     */
    private static final String VALUE = "value";
    protected static final String SEARCH_RESPONSE = "search-response";

    protected IRequestParamsView view;
    protected RequestParamsModel model;

    public IBaseRequestParamsController(IRequestParamsView view, Bundle args, Bundle savedInstanceState) {
        this.view = view;
        // Saved state wins over the arguments, so recreating the screen keeps the user's edits
        // instead of resetting to the defaults.
        if (savedInstanceState != null && savedInstanceState.containsKey(REPORTS_MON_MODEL)) {
            model = savedInstanceState.getParcelable(REPORTS_MON_MODEL);
        }
        if (model == null) {
            model = new RequestParamsModel();
            // A fresh model needs report-type in args. Both dates default to now, the id to empty,
            // the status selection to [0] and the point types to all four.
            if (args != null && args.containsKey("report-type")) {
                model.setAllPointType(args.getBoolean("report_type_by_points_type", false));
                model.setReportType(args.getInt("report-type"));
                model.setDateStart(new Date().getTime());
                model.setDateEnd(new Date().getTime());
                model.setId("");
                model.setSelectedState(getAllState());
                model.setSelectedPointType(getAllPointTypes());
                model.setNeedLoad(true);
            } else {
                // Without a report type, the model keeps its field defaults and the view shows its
                // error state.
                view.showError();
            }
        } else {
            // A restored model skips the network load, and initView redraws from whatever the
            // model holds.
            model.setNeedLoad(false);
        }
    }

    public void initView() {
        if (model.isNeedLoad()) {
            loadData();
        } else {
            updateView();
        }
    }

    private void loadData() {
        // The request type follows the report type, and the by-points-type flag is passed through
        // to the task.
        new PointAndAgentListsTask(this, getRequestType(), model.isAllPointType()).execute();
    }

    /**
     * Контроллеры для конкретных отчетов (((
     */

    public abstract void showReport(Spinner spinnerPoints, Spinner spinnerAgents);

    public abstract void setTitle();

    public abstract void updateView();

    public void updateDateStart(long dateStart) {
        model.setDateStart(dateStart);
    }

    public void updateDateEnd(long dateEnd) {
        model.setDateEnd(dateEnd);
    }

    public void updateId(String id) {
        model.setId(id);
    }

    public void updateSelectedAgent(int id) {
        model.setSelectedAgent(id);
    }

    public void updateSelectedPoint(int id) {
        model.setSelectedPoint(id);
    }

    public void updateSlectedState(List<Integer> selectedState) {
        model.setSelectedState(selectedState);
    }

    public void updateSlectedPointType(List<Integer> selectedPointType) {
        model.setSelectedPointType(selectedPointType);
    }

    /**
     * Maps the report type to the task's request type; a value that matches none of the three
     * cases yields null.
     */
    private PointAndAgentListsTask.RequestType getRequestType() {
        PointAndAgentListsTask.RequestType requestType = null;
        switch (model.getReportType()) {
            case ReportsMonListFragment.TRANSACTION_LIST:
                requestType = PointAndAgentListsTask.RequestType.TRANSACTION;
                break;
            case ReportsMonListFragment.ACCOUNT_FLOW:
                requestType = PointAndAgentListsTask.RequestType.FLOW;
                break;
            case ReportsMonListFragment.DEALER_FEE:
                requestType = PointAndAgentListsTask.RequestType.DEALER_FEE;
                break;
        }
        return requestType;
    }


    protected void init() {
        setTitle();
        // Both date pickers receive the model's dates together with the same -365 and 0 arguments.
        view.initDateStart(new Date(model.getDateStart()), -365, 0, null);
        view.initDateEnd(new Date(model.getDateEnd()), -365, 0, null);
        // A missing or empty agent list, as after a failed load, puts the view into its error
        // state instead of building the agents spinner.
        if (model.getAgents() != null && !model.getAgents().isEmpty()) {
            view.initAgents(getAgentsAdapter(), model.getSelectedAgent());
        } else {
            view.showError();
        }
    }

    protected void initSelectedState() {
        if (model.getSelectedState() != null && !model.getSelectedState().isEmpty()) {
            // Copies the boxed positions into an int array. With nothing selected, position 0 is
            // checked by default.
            int[]positions = new int[model.getSelectedState().size()];
            for (int i = 0; i < model.getSelectedState().size(); i++) {
                positions[i] = model.getSelectedState().get(i);
            }
            view.initStatus(R.array.search_status, true, positions);
        } else {
            view.initStatus(R.array.search_status, true, new int[]{0});
        }
    }

    protected void initPointTypes() {
        // Only screens opened for point types show this selector. With no saved choice, all four
        // positions 0 to 3 are checked.
        if (model.isAllPointType()) {
            if (model.getSelectedPointType() != null && !model.getSelectedPointType().isEmpty()) {
                int[]positions = new int[model.getSelectedPointType().size()];
                for (int i = 0; i < model.getSelectedPointType().size(); i++) {
                    positions[i] = model.getSelectedPointType().get(i);
                }
                view.initPointTypes(R.array.points_type, false, positions);
            } else {
                view.initPointTypes(R.array.points_type, false, new int[]{0, 1, 2, 3});
            }
        }
    }


    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(REPORTS_MON_MODEL, model);
    }

    protected SimpleAdapter getPointsAdapter() {
        // Capacity leaves room for the extra all-points entry. With more than one point, the list
        // starts with the all entry and then every point, so three points give four rows; a single
        // point gets one row and no all entry. The snapshot and its points must be non-null, which
        // PaymentParamsController checks before calling.
        ArrayList<Map<String, Object>> points = new ArrayList<>(model.getPointSnapshot().getPoints().size()+1);
        if (model.getPointSnapshot().getPoints().size() > 1) {
            points.add(MonReportUtils.createEntryAll(view.getBaseFragmentActivity()));
            for (int i = 0; i < model.getPointSnapshot().getPoints().size(); i++) {
                points.add(MonReportUtils.createPointEntry(i, model));
            }
        } else {
            points.add(MonReportUtils.createPointEntry(0, model));
        }
        return new SimpleAdapter(
                view.getBaseFragmentActivity(),
                points,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{VALUE}, new int[]{android.R.id.text1});
    }

    private SimpleAdapter getAgentsAdapter() {
        // The first agent is added before the loop, which then starts at 1, so every agent appears
        // once and in list order. The list must be non-empty, as init checks.
        ArrayList<Map<String, Object>> agents = new ArrayList<>(model.getAgents().size()+1);
        agents.add(MonReportUtils.createAgentEntry(0, model));
        for (int i = 1; i < model.getAgents().size(); i++) {
            agents.add(MonReportUtils.createAgentEntry(i, model));
        }
        return new SimpleAdapter(
                view.getBaseFragmentActivity(),
                agents,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{VALUE}, new int[]{android.R.id.text1});
    }

    protected int[] getPointsType() {
        // Translates the selected positions into values from the mapping resource, so a selection
        // of [1, 3] gives mapping[1] and mapping[3]. A position beyond the end of the mapping
        // array throws.
        int[] pointsMapping = view.getBaseFragmentActivity().getResources().getIntArray(R.array.points_type_mapping);
        int[] pointsType = new int[model.getSelectedPointType().size()];
        for (int i = 0; i < model.getSelectedPointType().size(); i++) {
            pointsType[i] = pointsMapping[model.getSelectedPointType().get(i)];
        }
        return pointsType;
    }

    private List<Integer> getAllPointTypes() {
        List<Integer> allPointTypes = new ArrayList<>();
        allPointTypes.add(0);
        allPointTypes.add(1);
        allPointTypes.add(2);
        allPointTypes.add(3);
        return allPointTypes;
    }

    private List<Integer> getAllState() {
        List<Integer> allState = new ArrayList<>();
        allState.add(0);
        return allState;
    }

    @Override
    public void onStart() {
        // Called when the load task starts; the progress indicator stays up until a result or an
        // error arrives.
        view.showProgress(true);
    }

    @Override
    public void onResult(Snapshot pointSnapshot, List<Subagent> agents) {
        model.setPointSnapshot(pointSnapshot);
        model.setAgents(agents);
        view.showProgress(false);
        updateView();
        // needLoad is cleared only after a successful load. On error it stays true, so the next
        // initView tries the load again.
        model.setNeedLoad(false);
    }

    @Override
    public void onError(Exception e) {
        // Both error callbacks report to the view, hide progress and switch the view to its error
        // state; they differ only in passing an exception or a numeric code.
        view.onError(e);
        view.showProgress(false);
        view.showError();
    }

    @Override
    public void onError(int errorCode) {
        view.onError(errorCode);
        view.showProgress(false);
        view.showError();
    }
}
