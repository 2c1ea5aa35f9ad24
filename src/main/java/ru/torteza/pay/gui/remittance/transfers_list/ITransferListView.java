/*
 * Callbacks a transfers screen gets from its controller: a sorted list with its type, an empty
 * state or an error.
 */
package ru.torteza.pay.gui.remittance.transfers_list;

import java.util.List;

import ru.torteza.pay.gui.IBaseView;

import slat.model.Transfer;

public interface ITransferListView extends IBaseView {

    void showList(List<Transfer> list, int type);

    void showEmptyView();

    void showError();
}
