package ru.torteza.pay.gui.payments.paymentview;

import ru.torteza.pay.gui.IBaseView;

/**
 * The payment view as PaymentViewController sees it.
 */
public interface IPaymentView extends IBaseView {

    /**
     * Shows the stored payment again.
     */
    void updateView();

    void showProgressDialog(boolean visible);
}
