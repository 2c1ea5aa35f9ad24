/*
 * Builds the app's Dagger component graph and sends each inject call to the component that holds
 * the bindings for that target. The constructor builds the app-level and point-params components
 * straight away. buildComponents must then run, with the connection data, before any inject that
 * goes to the db, queue, connector or update-manager component, because those fields stay null
 * until it does. The db component comes from the app component, and the queue and update-manager
 * components come from the db component, so the build order is fixed. isTerminal chooses between
 * two setups: terminals get an update manager and no connector component, other devices get the
 * reverse, and several inject methods branch on the same flag to match.
 */
package ru.torteza.pay.app;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.torteza.pay.app.queue.QueueAgent;
import ru.torteza.pay.app.queue.QueueComponent;
import ru.torteza.pay.app.queue.QueueModule;
import ru.torteza.pay.db.AppDbModule;
import ru.torteza.pay.db.DbComponent;
import ru.torteza.pay.db.StoreModule;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.device.printerV2.spooler.TemplatePrinterJob;
import ru.torteza.pay.gui.balance.BalanceFragment;
import ru.torteza.pay.gui.common.EntryController;
import ru.torteza.pay.gui.common.EntryFragment;
import ru.torteza.pay.gui.common.preferences.PreferencesController;
import ru.torteza.pay.gui.common.registration.RegistrationStateTask;
import ru.torteza.pay.gui.common.registration.RegistrationTask;
import ru.torteza.pay.gui.encashment.EncashmentController;
import ru.torteza.pay.gui.encashment.add.AddEncashmentController;
import ru.torteza.pay.gui.menu.BaseMenuFragment;
import ru.torteza.pay.gui.menu.MenuTask;
import ru.torteza.pay.gui.mon.collections.detals.DetailsTask;
import ru.torteza.pay.gui.mon.command.CreateCommandTask;
import ru.torteza.pay.gui.mon.reports.account.flow.LoadAccountFlowTask;
import ru.torteza.pay.gui.mon.reports.dealer.fee.LoadDealerFeeTask;
import ru.torteza.pay.gui.mon.reports.requestParams.PointAndAgentListsTask;
import ru.torteza.pay.gui.mon.reports.transactions.LockUnlockTask;
import ru.torteza.pay.gui.mon.reports.transactions.SearchMonPayItemTask;
import ru.torteza.pay.gui.mon.reports.transactions.info.SearchCashBackCardByIdOperation;
import ru.torteza.pay.gui.pay.BaseProviderController;
import ru.torteza.pay.gui.pay.OnlinePayTask;
import ru.torteza.pay.gui.pay.adv.AdvConnector;
import ru.torteza.pay.gui.pay.mobileV2.MultiMobileProviderController;
import ru.torteza.pay.gui.pay.uni.UniversalProviderModel;
import ru.torteza.pay.gui.payments.PaymentController;
import ru.torteza.pay.gui.payments.PaymentFragment;
import ru.torteza.pay.gui.payments.detailinfo.PaymentDetailInfoController;
import ru.torteza.pay.gui.payments.paymentview.CancelWithVerifyingTask;
import ru.torteza.pay.gui.payments.paymentview.PaymentViewController;
import ru.torteza.pay.gui.payments.paymentview.PaymentViewFragment;
import ru.torteza.pay.gui.remittance.replenish_list.replenish.ReplenishmentTaskFragment;
import ru.torteza.pay.gui.remittance.transfers_list.transfers.RemoveTransfersTask;
import ru.torteza.pay.gui.remittance.transfers_list.transfers.UpdateTransfersTask;
import ru.torteza.pay.gui.reports.report_by_date.ReportsTask;
import ru.torteza.pay.gui.reports.report_by_id1.SearchPayItemTask;
import ru.torteza.pay.loaders.UniversalLoader;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ConnectorComponent;
import ru.torteza.pay.srv.ConnectorDataModule;
import ru.torteza.pay.srv.ConnectorModule;
import ru.torteza.pay.srv.ServerId;
import ru.torteza.pay.tasks.AuthTask;
import ru.torteza.pay.tasks.CheckMarketAppVersionTask;
import ru.torteza.pay.tasks.CheckSrvAppVersionTask;
import ru.torteza.pay.tasks.ConfirmTask;
import ru.torteza.pay.tasks.PingTask;
import ru.torteza.pay.tasks.SystemParamsTask;
import ru.torteza.pay.tasks.VerifyPaymentDataTask;
import ru.torteza.pay.update.ClearAfterUpdateListener;
import ru.torteza.pay.update.UpdateManagerComponent;
import ru.torteza.pay.update.updater.UpdateHandler;

/**
 * Менеджер для создания компонентов
 */

public class ComponentManager implements IComponentInjector {
    /**
     * Root component, built in the constructor; the db and connector components are created from
     * its subcomponent builders, so it must exist before buildComponents runs.
     */
    private AppComponent appComponent;
    private DbComponent dbComponent;
    /**
     * Built only when isTerminal is false, so it stays null on terminals.
     */
    private ConnectorComponent connectorComponent;
    private QueueComponent queueComponent;
    /**
     * Built only when isTerminal is true, so it stays null on other devices.
     */
    private UpdateManagerComponent updateManagerComponent;
    private PointParamsComponent pointParamsComponent;
    /**
     * Fixed at construction; buildComponents and the branching inject methods both read it, so
     * each component used by an inject method is the one that was actually built.
     */
    private boolean isTerminal;

    /**
     * The app and point-params components need no connection data, so they are ready as soon as
     * this returns; only the inject methods that route to pointParamsComponent work before
     * buildComponents.
     */
    public ComponentManager(BaseApplication app, boolean isTerminal) {
        this.isTerminal = isTerminal;
        appComponent = buildAppComponent(app);
        pointParamsComponent = buildPointParamsComponent();
    }

    /**
     * The db component is built first because buildQueueComponent and buildUpdateManagerComponent
     * take their builders from it. On non-terminals the same four connection values also go into a
     * separate ConnectorDataModule for the connector component.
     */
    public void buildComponents(Connector.HttpConnectorListener httpConnectorListener, ServerId serverId,
                                long hdwId, String version) {
        dbComponent = buildDbComponent(httpConnectorListener, serverId, hdwId, version);
        queueComponent = buildQueueComponent();

        if (isTerminal) {
            updateManagerComponent = buildUpdateManagerComponent();
        } else {
            connectorComponent = buildConnectorComponent(httpConnectorListener, serverId, hdwId, version);
        }
    }

    private AppComponent buildAppComponent(BaseApplication app) {
        Logger.i("Build app component...");
        return DaggerAppComponent.builder().application(app).build();
    }

    /**
     * The db component gets its own connector modules along with storage. This is why terminals,
     * which have no connector component, can inject network tasks such as PingTask or ReportsTask
     * from dbComponent. StoreModule receives two new, empty CopyOnWriteArraySets, and a new Random
     * is bound.
     */
    private DbComponent buildDbComponent(Connector.HttpConnectorListener httpConnectorListener, ServerId serverId,
                                         long hdwId, String version) {
        Logger.i("Build db component...");
        return appComponent.dbComponentBuilder()
                .appDbModule(new AppDbModule())
                .random(new Random())
                .storeModule(new StoreModule(new CopyOnWriteArraySet<>(), new CopyOnWriteArraySet<>()))
                .connectorDataModule(new ConnectorDataModule(httpConnectorListener, serverId, hdwId, version))
                .connectorModule(new ConnectorModule())
                .build();
    }

    /**
     * Reads dbComponent, so it has to be called after buildDbComponent has assigned it.
     */
    private QueueComponent buildQueueComponent() {
        Logger.i("Build queue component...");
        return dbComponent.queueComponentBuilder().queueModule(new QueueModule()).build();
    }

    /**
     * Built from appComponent rather than from dbComponent, so as a sibling subcomponent it sees
     * the app bindings and its own modules but not the db component's bindings.
     */
    private ConnectorComponent buildConnectorComponent(Connector.HttpConnectorListener httpConnectorListener, ServerId serverId,
                                                       long hdwId, String version) {
        Logger.i("Build connector component...");
        return appComponent.connectorComponentBuilder()
                .connectorDataModule(new ConnectorDataModule(httpConnectorListener, serverId, hdwId, version))
                .connectorModule(new ConnectorModule())
                .build();
    }

    /**
     * Also depends on dbComponent having been assigned first; it is reached only on terminals.
     */
    private UpdateManagerComponent buildUpdateManagerComponent() {
        Logger.i("Build update manager component...");
        return dbComponent.updManagerComponentBuilder().build();
    }

    /**
     * A top-level component that does not depend on appComponent, so it can be built in the
     * constructor without any connection data.
     */
    private PointParamsComponent buildPointParamsComponent() {
        Logger.i("Build point params component...");
        return DaggerPointParamsComponent.builder().build();
    }

    /**
     * Routes to dbComponent, which is null until buildComponents runs; this applies to every
     * target below that is injected from dbComponent.
     */
    @Override
    public void inject(EncashmentController encashAgent) {
        dbComponent.inject(encashAgent);
    }

    @Override
    public void inject(AddEncashmentController encashAgent) {
        dbComponent.inject(encashAgent);
    }

    @Override
    public void inject(PaymentController.PaymentsRepeatOnClickListener repeatOnClickListener) {
        dbComponent.inject(repeatOnClickListener);
    }

    @Override
    public void inject(PaymentDetailInfoController detailInfoController) {
        dbComponent.inject(detailInfoController);
    }

    @Override
    public void inject(UniversalProviderModel universalProviderModel) {
        dbComponent.inject(universalProviderModel);
    }

    /**
     * Routes to queueComponent, which is a child of dbComponent, so it has the same precondition
     * that buildComponents must already have run.
     */
    @Override
    public void inject(BaseProviderController baseProviderController) {
        queueComponent.inject(baseProviderController);
    }

    @Override
    public void inject(MultiMobileProviderController multiMobileProviderController) {
        queueComponent.inject(multiMobileProviderController);
    }

    @Override
    public void inject(PaymentController paymentController) {
        queueComponent.inject(paymentController);
    }

    @Override
    public void inject(PaymentViewController paymentViewController) {
        queueComponent.inject(paymentViewController);
    }

    /**
     * On terminals dbComponent provides the connector bindings through its own ConnectorModule;
     * elsewhere connectorComponent provides them. The branch always picks whichever of the two was
     * built. The version-check, ping, registration and report tasks below follow the same pattern.
     */
    @Override
    public void inject(UniversalLoader universalLoader) {
        if (isTerminal) {
            dbComponent.inject(universalLoader);
        } else {
            connectorComponent.inject(universalLoader);
        }
    }

    @Override
    public void inject(AdvConnector advConnector) {
        dbComponent.inject(advConnector);
    }

    @Override
    public void inject(CheckMarketAppVersionTask checkMarketAppVersionTask) {
        if (isTerminal) {
            dbComponent.inject(checkMarketAppVersionTask);
        } else {
            connectorComponent.inject(checkMarketAppVersionTask);
        }
    }

    @Override
    public void inject(CheckSrvAppVersionTask checkSrvAppVersionTask) {
        if (isTerminal) {
            dbComponent.inject(checkSrvAppVersionTask);
        } else {
            connectorComponent.inject(checkSrvAppVersionTask);
        }
    }

    /**
     * Routes only to connectorComponent, so it requires a non-terminal setup; the same applies to
     * the other tasks below that have no isTerminal branch and go to connectorComponent.
     */
    @Override
    public void inject(CreateCommandTask createCommandTask) {
        connectorComponent.inject(createCommandTask);
    }

    @Override
    public void inject(DetailsTask detailsTask) {
        connectorComponent.inject(detailsTask);
    }

    @Override
    public void inject(LoadAccountFlowTask loadAccountFlowTask) {
        connectorComponent.inject(loadAccountFlowTask);
    }

    @Override
    public void inject(LoadDealerFeeTask loadDealerFeeTask) {
        connectorComponent.inject(loadDealerFeeTask);
    }

    @Override
    public void inject(SearchMonPayItemTask searchMonPayItemTask) {
        connectorComponent.inject(searchMonPayItemTask);
    }

    @Override
    public void inject(SearchCashBackCardByIdOperation searchCashBackCardByIdOperation) {
        connectorComponent.inject(searchCashBackCardByIdOperation);
    }

    @Override
    public void inject(LockUnlockTask lockUnlockTask) {
        connectorComponent.inject(lockUnlockTask);
    }

    @Override
    public void inject(MenuTask menuTask) {
        dbComponent.inject(menuTask);
    }

    @Override
    public void inject(VerifyPaymentDataTask verifyPaymentDataTask) {
        dbComponent.inject(verifyPaymentDataTask);
    }

    @Override
    public void inject(PingTask pingTask) {
        if (isTerminal) {
            dbComponent.inject(pingTask);
        } else {
            connectorComponent.inject(pingTask);
        }
    }

    @Override
    public void inject(AuthTask logonAgentTask) {
        dbComponent.inject(logonAgentTask);
    }

    @Override
    public void inject(CancelWithVerifyingTask cancelWithVerifyingTask) {
        dbComponent.inject(cancelWithVerifyingTask);
    }

    @Override
    public void inject(ConfirmTask confirmTask) {
        dbComponent.inject(confirmTask);
    }

    @Override
    public void inject(PointAndAgentListsTask pointAndAgentListsTask) {
        connectorComponent.inject(pointAndAgentListsTask);
    }

    @Override
    public void inject(RegistrationStateTask registrationStateTask) {
        if (isTerminal) {
            dbComponent.inject(registrationStateTask);
        } else {
            connectorComponent.inject(registrationStateTask);
        }
    }

    @Override
    public void inject(RegistrationTask registrationTask) {
        if (isTerminal) {
            dbComponent.inject(registrationTask);
        } else {
            connectorComponent.inject(registrationTask);
        }
    }

    @Override
    public void inject(RemoveTransfersTask removeTransfersTask) {
        dbComponent.inject(removeTransfersTask);
    }

    @Override
    public void inject(ReplenishmentTaskFragment replenishmentTaskFragment) {
        dbComponent.inject(replenishmentTaskFragment);
    }

    @Override
    public void inject(ReportsTask reportsTask) {
        if (isTerminal) {
            dbComponent.inject(reportsTask);
        } else {
            connectorComponent.inject(reportsTask);
        }
    }

    @Override
    public void inject(UpdateTransfersTask updateTransfersTask) {
        dbComponent.inject(updateTransfersTask);
    }

    @Override
    public void inject(SearchPayItemTask searchPayItemTask) {
        dbComponent.inject(searchPayItemTask);
    }

    @Override
    public void inject(SystemParamsTask systemParamsTask) {
        dbComponent.inject(systemParamsTask);
    }

    @Override
    public void inject(UpdateHandler updateHandler) {
        dbComponent.inject(updateHandler);
    }

    @Override
    public void inject(OnlinePayTask onlinePayTask) {
        dbComponent.inject(onlinePayTask);
    }

    /**
     * On non-terminals this does nothing, and the controller's injected fields are left unset.
     */
    @Override
    public void inject(PreferencesController preferencesController) {
        if(isTerminal) {
            queueComponent.inject(preferencesController);
        }
    }

    /**
     * Even the application object is injected from queueComponent, so this has to wait until
     * buildComponents has run, even though the application created this manager.
     */
    @Override
    public void inject(BaseApplication baseApplication) {
        queueComponent.inject(baseApplication);
    }

    @Override
    public void inject(PrinterManager printerManager) {
        queueComponent.inject(printerManager);
    }

    @Override
    public void inject(TemplatePrinterJob templatePrinterJob) {
        queueComponent.inject(templatePrinterJob);
    }

    @Override
    public void inject(ClearAfterUpdateListener clearAfterUpdateListener) {
        queueComponent.inject(clearAfterUpdateListener);
    }

    /**
     * pointParamsComponent exists from the constructor onward, so this and the fragment injections
     * below work even before buildComponents.
     */
    @Override
    public void inject(BaseApplication.LocalHttpConnectorListener localHttpConnectorListener) {
        pointParamsComponent.inject(localHttpConnectorListener);
    }

    @Override
    public void inject(BalanceFragment balanceFragment) {
        pointParamsComponent.inject(balanceFragment);
    }

    @Override
    public void inject(EntryFragment entryFragment) {
        pointParamsComponent.inject(entryFragment);
    }

    @Override
    public void inject(PaymentFragment paymentFragment) {
        pointParamsComponent.inject(paymentFragment);
    }

    @Override
    public void inject(PaymentViewFragment paymentViewFragment) {
        pointParamsComponent.inject(paymentViewFragment);
    }

    /**
     * Routes unconditionally to updateManagerComponent, which exists only on terminals; QueueAgent
     * below has the same requirement.
     */
    @Override
    public void inject(BaseMenuFragment baseMenuFragment) {
        updateManagerComponent.inject(baseMenuFragment);
    }

    /**
     * Terminal-only; on other devices the controller receives no injection.
     */
    @Override
    public void inject(EntryController entryController) {
        if(isTerminal) {
            updateManagerComponent.inject(entryController);
        }
    }

    @Override
    public void inject(QueueAgent queueAgent) {
        updateManagerComponent.inject(queueAgent);
    }
}
