/*
 * Calls a report controller makes on its screen: installing a list adapter and column titles, and
 * showing progress, an empty state, errors and the title.
 */
package ru.torteza.pay.gui.mon.reports.common;

import java.util.List;

import ru.torteza.pay.gui.IBaseView;

public interface ICommonReportsView extends IBaseView {
    void setAdapter(ICommonRecyclerAdapter adapter);

    void showError(Exception ex);

    void showError(int errorCode);

    void showEmptyView();

    void showProgress(boolean progress);

    void updateTitle(int titleId);

    void initHeader(List<String> columns);
}
