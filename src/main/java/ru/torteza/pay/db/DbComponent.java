/*
 * Dagger subcomponent that fills the @Inject fields of tasks, controllers, loaders and one
 * listener with the database, store and server connector bindings from its four modules. Its
 * scoped bindings live as long as one DbComponent instance. It also builds child components for
 * the queue and the update manager, which can see every binding made here. Build it through
 * Builder, which binds a Random instance and takes the module objects.
 */
package ru.torteza.pay.db;

import dagger.BindsInstance;
import dagger.Subcomponent;

import java.util.Random;

import ru.torteza.pay.app.queue.QueueComponent;
import ru.torteza.pay.app.scopes.DataScope;
import ru.torteza.pay.gui.common.registration.RegistrationStateTask;
import ru.torteza.pay.gui.common.registration.RegistrationTask;
import ru.torteza.pay.gui.encashment.EncashmentController;
import ru.torteza.pay.gui.encashment.add.AddEncashmentController;
import ru.torteza.pay.gui.menu.MenuTask;
import ru.torteza.pay.gui.pay.OnlinePayTask;
import ru.torteza.pay.gui.pay.adv.AdvConnector;
import ru.torteza.pay.gui.pay.uni.UniversalProviderModel;
import ru.torteza.pay.gui.payments.PaymentController;
import ru.torteza.pay.gui.payments.detailinfo.PaymentDetailInfoController;
import ru.torteza.pay.gui.payments.paymentview.CancelWithVerifyingTask;
import ru.torteza.pay.gui.remittance.replenish_list.replenish.ReplenishmentTaskFragment;
import ru.torteza.pay.gui.remittance.transfers_list.transfers.RemoveTransfersTask;
import ru.torteza.pay.gui.remittance.transfers_list.transfers.UpdateTransfersTask;
import ru.torteza.pay.gui.reports.report_by_date.ReportsTask;
import ru.torteza.pay.gui.reports.report_by_id1.SearchPayItemTask;
import ru.torteza.pay.loaders.UniversalLoader;
import ru.torteza.pay.srv.ConnectorDataModule;
import ru.torteza.pay.srv.ConnectorModule;
import ru.torteza.pay.tasks.AuthTask;
import ru.torteza.pay.tasks.CheckMarketAppVersionTask;
import ru.torteza.pay.tasks.CheckSrvAppVersionTask;
import ru.torteza.pay.tasks.ConfirmTask;
import ru.torteza.pay.tasks.PingTask;
import ru.torteza.pay.tasks.SystemParamsTask;
import ru.torteza.pay.tasks.VerifyPaymentDataTask;
import ru.torteza.pay.update.UpdateManagerComponent;
import ru.torteza.pay.update.updater.UpdateHandler;

@DataScope
@Subcomponent(modules = {
        AppDbModule.class,
        StoreModule.class,
        ConnectorDataModule.class,
        ConnectorModule.class
})
public interface DbComponent {

    // Dagger injects by the declared parameter type, so passing a subclass fills only the fields
    // this type declares; a new class needs its own inject method.
    void inject(RegistrationStateTask task);

    void inject(RegistrationTask task);

    void inject(EncashmentController controller);

    void inject(AddEncashmentController controller);

    void inject(MenuTask menuTask);

    void inject(OnlinePayTask task);

    void inject(AdvConnector connector);

    void inject(UniversalProviderModel providerModel);

    void inject(PaymentController.PaymentsRepeatOnClickListener listener);

    void inject(PaymentDetailInfoController controller);

    void inject(CancelWithVerifyingTask paymentTask);

    void inject(ReplenishmentTaskFragment taskFragment);

    void inject(RemoveTransfersTask task);

    void inject(UpdateTransfersTask task);

    void inject(ReportsTask task);

    void inject(SearchPayItemTask task);

    void inject(UniversalLoader loader);

    void inject(AuthTask authTask);

    void inject(CheckMarketAppVersionTask task);

    void inject(CheckSrvAppVersionTask task);

    void inject(ConfirmTask task);

    void inject(PingTask task);

    void inject(SystemParamsTask task);

    void inject(VerifyPaymentDataTask task);

    void inject(UpdateHandler handler);



    // Child builders are reached from this component so queue and update objects share its Store
    // and Connector instances.
    QueueComponent.Builder queueComponentBuilder();
    UpdateManagerComponent.Builder updManagerComponentBuilder();

    @Subcomponent.Builder
    interface Builder {

        @BindsInstance Builder random(Random random);
        Builder appDbModule(final AppDbModule value);
        Builder storeModule(final StoreModule value);
        Builder connectorDataModule(final ConnectorDataModule value);
        Builder connectorModule(final ConnectorModule value);
        DbComponent build();
    }

}
