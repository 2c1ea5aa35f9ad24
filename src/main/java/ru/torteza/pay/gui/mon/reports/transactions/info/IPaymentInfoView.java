/*
 * Callbacks the payment detail controller uses to show a payment, leave when there is none, and
 * show or hide cashback cards.
 */
package ru.torteza.pay.gui.mon.reports.transactions.info;

import java.util.List;

import ru.torteza.pay.db.PayItem;
import ru.torteza.pay.gui.IBaseView;

import slat.model.CashBackCard;

public interface IPaymentInfoView extends IBaseView {
    void showPayItem(PayItem payItem);

    void noPayItem();

    void noCbc();

    void showCbc(List<CashBackCard> objects);

}
