package ru.torteza.pay.gui.mon.monitoring;

import java.util.List;

import ru.torteza.pay.gui.IBaseView;

import slat.model.Point;

/**
 * View of the monitoring list, driven by {@link MonitoringController}.
 */
public interface IMonitoringView extends IBaseView {

    void updateView(List<Point> points, String searchParam, int check);

    void errorView(boolean show);

    boolean isFragmentAdded();
}
