/*
 * View contract that lets the controller redraw a point's command list.
 */
package ru.torteza.pay.gui.mon.pointdetal;

import ru.torteza.pay.gui.IBaseView;

import slat.model.Point;

public interface IMainPointDetailView extends IBaseView {
    void updateCommandList(Point point);
}
