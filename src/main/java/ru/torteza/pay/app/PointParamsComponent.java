package ru.torteza.pay.app;

import javax.inject.Singleton;

import dagger.Component;

import ru.torteza.pay.gui.balance.BalanceFragment;
import ru.torteza.pay.gui.common.EntryFragment;
import ru.torteza.pay.gui.payments.PaymentFragment;
import ru.torteza.pay.gui.payments.paymentview.PaymentViewFragment;

/**
 * Holds the one PointParams shared by the connector listener and the screens that show the
 * balance limit. Needs no server data, so it exists from the start.
 */
@Singleton
@Component
public interface PointParamsComponent {

    void inject(BaseApplication.LocalHttpConnectorListener listener);

    void inject(BalanceFragment fragment);

    void inject(EntryFragment fragment);

    void inject(PaymentFragment fragment);

    void inject(PaymentViewFragment fragment);
}
