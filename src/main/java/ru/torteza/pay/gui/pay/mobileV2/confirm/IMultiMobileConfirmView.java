/*
 * Contract the confirmation screen implements, so the controller can list payment rows, report
 * that there are none, or pass the payment set on for sending.
 */
package ru.torteza.pay.gui.pay.mobileV2.confirm;

import java.util.List;

import ru.torteza.pay.gui.IBaseView;
import ru.torteza.pay.gui.pay.mobileV2.MobilePayment;
import ru.torteza.pay.gui.pay.mobileV2.MobilePayments;

public interface IMultiMobileConfirmView extends IBaseView {
    void noPayments();

    void showPayments(List<MobilePayment> data);

    void sendPayment(MobilePayments mobilePayments);
}
