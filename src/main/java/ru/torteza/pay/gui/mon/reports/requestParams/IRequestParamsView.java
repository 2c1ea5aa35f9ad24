/*
 * Callbacks through which a request-parameters controller fills and updates the report form. They
 * cover the date range, the optional id, points, agents, the status and point-type selectors, the
 * title, and error reporting.
 */
package ru.torteza.pay.gui.mon.reports.requestParams;

import android.widget.SimpleAdapter;

import java.util.Date;

import ru.torteza.pay.gui.IBaseView;

public interface IRequestParamsView extends IBaseView {

    void initDateStart(Date date, int minDateOffset, int maxDateOffset, String format);

    void initDateEnd(Date date, int minDateOffset, int maxDateOffset, String format);

    void initId(String id);

    void initPoints(SimpleAdapter adapter, int position);

    void initAgents(SimpleAdapter simpleAdapter, int position);

    /**
     * idStatusArray is a string-array resource id whose entries become the selector items;
     * selected is passed to the selector as its first selection.
     */
    void initStatus(int idStatusArray, boolean firstElementIsAll, int[] selected);

    void initPointTypes(int idStatusArray, boolean firstElementIsAll, int[] selected);

    void setTitle(int id);

    void showError();

    void onError(Exception exception);

    void onError(int code);
}
