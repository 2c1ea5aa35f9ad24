/*
 * Contract the subagent list screen implements so its controller can show a list, an empty state
 * or an error.
 */
package ru.torteza.pay.gui.remittance.replenish_list;

import java.util.List;

import ru.torteza.pay.gui.IBaseView;

import slat.model.Subagent;

public interface IReplenishListView extends IBaseView {

    void showList(List<Subagent> list);

    void showEmptyView();

    void showError();
}
