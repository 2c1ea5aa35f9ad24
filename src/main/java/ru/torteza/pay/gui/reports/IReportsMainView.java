/*
 * Callbacks that ReportsMainController uses to refresh the period spinner, open the date dialog
 * and reload either report page.
 */
package ru.torteza.pay.gui.reports;

import java.util.List;

import ru.torteza.pay.gui.IBaseView;

public interface IReportsMainView extends IBaseView {
    void updatePeriodListAndPosition(List<String> result, int selectedDate);
    void updatePeriodList(List<String> result);
    void updatePeriodPosition(int selectedDate);
    void showDateDialog();
    void updateReportByDateView(long startDate, long endDate);
    void updateReportById1(String s);
}
