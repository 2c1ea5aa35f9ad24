package ru.torteza.pay.gui.payments;

import java.util.Date;

import ru.torteza.pay.gui.IBaseView;

/**
 * The payments list as PaymentController sees it.
 */
public interface IPaymentFragmentView extends IBaseView, ProgressView {

    /**
     * Shows the payments created between the two dates.
     */
    void applyFilter(Date start, Date end);

    boolean isFragmentAdded();
}
