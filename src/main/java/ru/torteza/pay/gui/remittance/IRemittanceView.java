/*
 * Declares the callbacks a controller uses to drive a two-tab screen: choosing a tab, restoring
 * its first state, and pushing transfer changes, searches and refreshes into each tab.
 */
package ru.torteza.pay.gui.remittance;

import ru.torteza.pay.gui.IBaseView;

import slat.model.Transfer;

public interface IRemittanceView extends IBaseView {

    void selectTab(int tabNumber);

    void initView(int tabNumber, int transfer, String account);

    void updateSelectedTransferType(int transfer);

    void updateTransferView(Transfer transfer, boolean isDelete);

    void refreshTransfers();

    void refreshReplenish();

    void searchAccountInReplenishment(String account);

    void updateReplenishView(Transfer transfer, boolean isDelete);

}
