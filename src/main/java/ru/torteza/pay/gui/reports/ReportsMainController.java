/*
 * Keeps the reports screen state in a ReportsMainModel and turns spinner, search and date-dialog
 * events into view updates. The period list comes from the stat_condition array of N entries.
 * Picking its last entry opens the date dialog, and a confirmed range is inserted as an extra
 * entry just before that last one, giving N+1 entries. lastSelectedDay remembers the position
 * whose report is shown, so repeated picks are ignored and a cancelled dialog can restore it. The
 * model survives recreation through the saved-instance Bundle.
 */
package ru.torteza.pay.gui.reports;

import android.os.Bundle;
import android.support.v4.util.Pair;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ru.torteza.pay.R;
import ru.torteza.pay.util.TimeCondition;

public class ReportsMainController implements ReportsDateSelectDialog.DateSelectListener {
    private static final String REPORTS_MAIN_VIEW = "reportsMainView";
    private ReportsMainModel model;
    private IReportsMainView view;


    /**
     * Restores the model from the Bundle when one is present, and falls back to a fresh model if
     * there is no state or the stored value is null.
     */
    public ReportsMainController(IReportsMainView view, Bundle savedInstanceState) {
        this.view = view;

        if (savedInstanceState!=null && savedInstanceState.containsKey(REPORTS_MAIN_VIEW)){
            model = savedInstanceState.getParcelable(REPORTS_MAIN_VIEW);
        }
        if (model==null){
            model = new ReportsMainModel();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(REPORTS_MAIN_VIEW, model);
    }

    public int getSelectedPage(){
        return model.getSelectedPage();
    }

    public void setSelectedPage(int page){
        model.setSelectedPage(page);
    }

    /**
     * Fills the list from resources on first use, or after it was emptied. This reaches resources
     * through the view's fragment, so that fragment must be attached.
     */
    public List<String> getPeriodList() {
        if (model.getPeriodList() == null || model.getPeriodList().isEmpty()){
            model.setPeriodList(new ArrayList<>(Arrays.asList(view.getBaseFragment().getResources().getStringArray(R.array.stat_condition))));
        }
        return model.getPeriodList();
    }

    public int getSelectedPeriod() {
        return model.getSelectedDay();
    }

    public void updateSelectedDate(int position){
        // A position equal to the one already shown does nothing. This also covers the case where
        // close() moves the spinner back and the spinner reports that position again.
        if (position!= model.getLastSelectedDay()){
            model.setSelectedDay(position);
            if (isshowDateDialog()){
                view.showDateDialog();
            } else {
                // Choosing a preset while a custom range is listed drops the custom entry. With N
                // = 5 the list is a0..a3, range, a4; picking a2 resets it to a0..a4 and then loads
                // preset 2.
                if (!isCustomDateSelected()){
                    model.setPeriodList(new ArrayList<>(Arrays.asList(view.getBaseFragment().getResources().getStringArray(R.array.stat_condition))));
                    view.updatePeriodList(model.getPeriodList());
                }
                // The spinner position is passed on directly as the preset type for TimeCondition.
                Pair<Date, Date> datePair = TimeCondition.getPairDateByType(model.getSelectedDay());
                view.updateReportByDateView(datePair.first.getTime(), datePair.second.getTime());
                model.setLastSelectedDay(model.getSelectedDay());
            }
        }
    }

    /**
     * True when the last entry is picked and the list is either the plain array (N entries) or the
     * array plus a custom range (N+1 entries). With N = 5, position 4 of a 5-entry list or
     * position 5 of a 6-entry list opens the dialog.
     */
    private boolean isshowDateDialog(){
        return model.getPeriodList().size() == (model.getSelectedDay() + 1) && (model.getPeriodList().size() == Arrays.asList(view.getBaseFragment().getResources().getStringArray(R.array.stat_condition)).size() || model.getPeriodList().size() == Arrays.asList(view.getBaseFragment().getResources().getStringArray(R.array.stat_condition)).size() + 1);
    }

    /**
     * True when the list holds a custom range and the picked position is that range, index N-1;
     * with N = 5 that is position 4 of 6.
     */
    private boolean isCustomDateSelected(){
        return model.getPeriodList().size() == Arrays.asList(view.getBaseFragment().getResources().getStringArray(R.array.stat_condition)).size() + 1
                && model.getPeriodList().size() == model.getSelectedDay() + 2;
    }

    /**
     * Rebuilds the list around a chosen range. With array a0..a4 the loop yields a0, a1, a2, a3,
     * the formatted range, a4, and selects index 4. A null bound instead restores the plain array
     * and selects 0. Either way the spinner gets the list and position in one call.
     */
    private void addCustomDateInPeriod(Date startDate, Date endDate){
        model.getPeriodList().clear();
        if (startDate == null || endDate == null) {
            model.setPeriodList(new ArrayList<>(Arrays.asList(view.getBaseFragment().getResources().getStringArray(R.array.stat_condition))));
            model.setSelectedDay(0);
        } else {
            String[] array = view.getBaseFragment().getResources().getStringArray(R.array.stat_condition);
            for (int i = 0; i <= array.length; i++) {
                if (i == array.length - 1){
                    // payments_list_section_date is a MessageFormat pattern applied to each Date.
                    String date = view.getBaseFragment().getString(R.string.payments_list_section_date);
                    model.getPeriodList().add(MessageFormat.format(date, startDate) + " - " + MessageFormat.format(date, endDate));
                } else if (i == array.length){
                    model.getPeriodList().add(array[i - 1]);
                } else {
                    model.getPeriodList().add(array[i]);
                }
            }
            model.setSelectedDay(array.length - 1);
        }
        view.updatePeriodListAndPosition(model.getPeriodList(), model.getSelectedDay());
    }

    public void searchByText(String query) {
        // Only a changed query reaches the search page, so restoring the same text into the
        // SearchView does not start a new search.
        if (model.getFindText() == null || !model.getFindText().equals(query)) {
            model.setFindText(query);
            view.updateReportById1(query);
        }
    }

    public String getSearchText() {
        return model.getFindText();
    }

    @Override
    public void select(Date start, Date end) {
        // The list must be rebuilt first, so that selectedDay points at the new custom entry
        // before it is stored as lastSelectedDay.
        addCustomDateInPeriod(start, end);
        view.updateReportByDateView(start.getTime(), end.getTime());
        model.setLastSelectedDay(model.getSelectedDay());
    }

    @Override
    public void close() {
        // The dialog closed without a range: moves the spinner back to the period whose report is
        // still shown.
        view.updatePeriodPosition(model.getLastSelectedDay());
    }
}
