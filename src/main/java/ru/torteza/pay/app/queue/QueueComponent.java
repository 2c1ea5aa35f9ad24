/*
 * Dagger subcomponent in the queue scope, built from QueueModule. It fills the @Inject members of
 * the application, printer, payment screen, preference and update-listener classes it lists.
 */
package ru.torteza.pay.app.queue;

import dagger.Subcomponent;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.scopes.QueueScope;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.device.printerV2.spooler.TemplatePrinterJob;
import ru.torteza.pay.gui.common.preferences.PreferencesController;
import ru.torteza.pay.gui.pay.BaseProviderController;
import ru.torteza.pay.gui.pay.mobileV2.MultiMobileProviderController;
import ru.torteza.pay.gui.payments.PaymentController;
import ru.torteza.pay.gui.payments.paymentview.PaymentViewController;
import ru.torteza.pay.update.ClearAfterUpdateListener;

@Subcomponent(
        modules = {
                QueueModule.class}
)
@QueueScope
public interface QueueComponent {

    // Each inject method fills the @Inject fields of one given instance from this component's
    // bindings. A class that is not in this list cannot be injected through it.
    void inject(BaseApplication baseApplication);
    void inject(PrinterManager printerManager);
    void inject(TemplatePrinterJob templatePrinterJob);
    void inject(PreferencesController preferencesController);
    void inject(BaseProviderController baseProviderController);
    void inject(MultiMobileProviderController multiMobileProviderController);
    void inject(PaymentController paymentController);
    void inject(PaymentViewController paymentViewController);
    void inject(ClearAfterUpdateListener clearAfterUpdateListener);

    // The builder takes the QueueModule instance, and build() then creates the subcomponent from
    // it.
    @Subcomponent.Builder
    interface Builder {
        QueueComponent build();
        Builder queueModule(QueueModule module);
    }
}
