/*
 * Keeps the chosen date range and the last loaded report rows in a parcelable model, and pushes
 * those rows to the list view. Requests go out through ReportsTask, and this controller receives
 * the task's start, result and error callbacks. The fragment passes its arguments and saved state
 * to the constructor. Passing saved state restores the previous rows without a new request, and
 * onSaveInstanceState must be called to keep them.
 */
package ru.torteza.pay.gui.reports.report_by_date;

import android.os.Bundle;

import java.util.List;

import ru.torteza.pay.gui.IListView;
import ru.torteza.pay.tasks.UniversalTaskListener;

import slat.model.PointStatisticsEntry;

public class ReportByDateController implements UniversalTaskListener<List<PointStatisticsEntry>>{

    /**
     * Bundle key under which the whole model is stored, so the range and the rows survive
     * together.
     */
    private static final String REPORT_BY_DATE_MODEL = "report_by_date_model";
    private IListView<PointStatisticsEntry> view;
    private ReportByDateModel model;

    public ReportByDateController(IListView<PointStatisticsEntry> view, Bundle args, Bundle savedInstanceState) {
        this.view = view;
        if(savedInstanceState != null && savedInstanceState.containsKey(REPORT_BY_DATE_MODEL)){
            model = savedInstanceState.getParcelable(REPORT_BY_DATE_MODEL);
        }
        if(model == null) {
            model = new ReportByDateModel();
            // Both range keys must be present; otherwise the fresh model gets no range and no
            // request is made, so the view stays as the caller left it.
            if (args != null && args.containsKey(ReportByDateFragment.REPORT_DATE_START_TAG)
                    && args.containsKey(ReportByDateFragment.REPORT_DATE_END_TAG)) {
                model.setStart(args.getLong(ReportByDateFragment.REPORT_DATE_START_TAG));
                model.setEnd(args.getLong(ReportByDateFragment.REPORT_DATE_END_TAG));
                updateReport();
            }
        }  else{
            // A restored model replays its saved rows through onResult instead of reloading; rows
            // saved as null show the empty view.
            onResult(model.getReportsList());
        }
    }

    public void onSaveInstanceState(Bundle outState){
        outState.putParcelable(REPORT_BY_DATE_MODEL, model);
    }

    public void updateReport(long start, long end) {
        model.setStart(start);
        model.setEnd(end);
        updateReport();
    }

    public void updateReport() {
        new ReportsTask(this, model.getStart(), model.getEnd()).execute();
    }

    @Override
    public void onStart() {
        view.startRequest();
    }


    @Override
    public void onResult(List<PointStatisticsEntry> data) {
        model.setReportsList(data);
        if (data == null || data.isEmpty()) {
            view.showEmptyView();
        } else {
            view.showList(data);
        }
    }

    @Override
    public void onError(int errorCode) {
        // Clearing the rows on failure means a later save and restore shows the empty view rather
        // than outdated rows.
        model.setReportsList(null);
        view.showError(errorCode);
    }

    @Override
    public void onError(Exception ex) {
        model.setReportsList(null);
        view.showError(ex);
    }
}
