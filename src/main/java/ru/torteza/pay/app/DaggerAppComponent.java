/*
 * Builds the app's object graph. A root component holds the BaseApplication and hands out builders
 * for a database-backed component and a connector-only component; the database component in turn
 * hands out builders for queue and update-manager components. Each component's initialize step
 * wraps module factories in DoubleCheck providers, so each dependency is created lazily on its
 * first get() and then reused for the life of that component instance. Nested components are inner
 * classes that read their parent's provider fields directly, so a queue or update-manager
 * component shares the Store and Connector of the database component that built it. The required
 * call order is to set the application and build the root, then set the required modules on a
 * child builder before calling build().
 */
package ru.torteza.pay.app;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Random;

import javax.inject.Provider;

import ru.torteza.pay.app.queue.QueueAgent;
import ru.torteza.pay.app.queue.QueueAgent_MembersInjector;
import ru.torteza.pay.app.queue.QueueComponent;
import ru.torteza.pay.app.queue.QueueModule;
import ru.torteza.pay.app.queue.QueueModule_ProvideQueueAgentFactory;
import ru.torteza.pay.app.queue.QueueModule_ProvideQueueProblemFactory;
import ru.torteza.pay.app.queue.QueueProblem;
import ru.torteza.pay.db.AppDbModule;
import ru.torteza.pay.db.AppDbModule_ProvideDbFactory;
import ru.torteza.pay.db.AppDbModule_ProvideRefDbFactory;
import ru.torteza.pay.db.DbComponent;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.db.StoreModule;
import ru.torteza.pay.db.StoreModule_ProvideStoreFactory;
import ru.torteza.pay.db.StoreModule_ProvideStoreReferencesFactory;
import ru.torteza.pay.db.references.ReferencesDB;
import ru.torteza.pay.db.references.StoreReferences;
import ru.torteza.pay.device.printer.PrinterManager;
import ru.torteza.pay.device.printer.PrinterManager_MembersInjector;
import ru.torteza.pay.device.printerV2.spooler.TemplatePrinterJob;
import ru.torteza.pay.device.printerV2.spooler.TemplatePrinterJob_MembersInjector;
import ru.torteza.pay.gui.common.EntryController;
import ru.torteza.pay.gui.common.EntryController_MembersInjector;
import ru.torteza.pay.gui.common.preferences.PreferencesController;
import ru.torteza.pay.gui.common.preferences.PreferencesController_MembersInjector;
import ru.torteza.pay.gui.common.registration.RegistrationStateTask;
import ru.torteza.pay.gui.common.registration.RegistrationStateTask_MembersInjector;
import ru.torteza.pay.gui.common.registration.RegistrationTask;
import ru.torteza.pay.gui.common.registration.RegistrationTask_MembersInjector;
import ru.torteza.pay.gui.encashment.EncashmentController;
import ru.torteza.pay.gui.encashment.EncashmentController_MembersInjector;
import ru.torteza.pay.gui.encashment.add.AddEncashmentController;
import ru.torteza.pay.gui.encashment.add.AddEncashmentController_MembersInjector;
import ru.torteza.pay.gui.menu.BaseMenuFragment;
import ru.torteza.pay.gui.menu.BaseMenuFragment_MembersInjector;
import ru.torteza.pay.gui.menu.MenuTask;
import ru.torteza.pay.gui.menu.MenuTask_MembersInjector;
import ru.torteza.pay.gui.mon.collections.detals.DetailsTask;
import ru.torteza.pay.gui.mon.collections.detals.DetailsTask_MembersInjector;
import ru.torteza.pay.gui.mon.command.CreateCommandTask;
import ru.torteza.pay.gui.mon.command.CreateCommandTask_MembersInjector;
import ru.torteza.pay.gui.mon.reports.account.flow.LoadAccountFlowTask;
import ru.torteza.pay.gui.mon.reports.account.flow.LoadAccountFlowTask_MembersInjector;
import ru.torteza.pay.gui.mon.reports.dealer.fee.LoadDealerFeeTask;
import ru.torteza.pay.gui.mon.reports.dealer.fee.LoadDealerFeeTask_MembersInjector;
import ru.torteza.pay.gui.mon.reports.requestParams.PointAndAgentListsTask;
import ru.torteza.pay.gui.mon.reports.requestParams.PointAndAgentListsTask_MembersInjector;
import ru.torteza.pay.gui.mon.reports.transactions.LockUnlockTask;
import ru.torteza.pay.gui.mon.reports.transactions.LockUnlockTask_MembersInjector;
import ru.torteza.pay.gui.mon.reports.transactions.SearchMonPayItemTask;
import ru.torteza.pay.gui.mon.reports.transactions.SearchMonPayItemTask_MembersInjector;
import ru.torteza.pay.gui.mon.reports.transactions.info.SearchCashBackCardByIdOperation;
import ru.torteza.pay.gui.mon.reports.transactions.info.SearchCashBackCardByIdOperation_MembersInjector;
import ru.torteza.pay.gui.pay.BaseProviderController;
import ru.torteza.pay.gui.pay.BaseProviderController_MembersInjector;
import ru.torteza.pay.gui.pay.OnlinePayTask;
import ru.torteza.pay.gui.pay.OnlinePayTask_MembersInjector;
import ru.torteza.pay.gui.pay.adv.AdvConnector;
import ru.torteza.pay.gui.pay.adv.AdvConnector_MembersInjector;
import ru.torteza.pay.gui.pay.mobileV2.MultiMobileProviderController;
import ru.torteza.pay.gui.pay.mobileV2.MultiMobileProviderController_MembersInjector;
import ru.torteza.pay.gui.pay.uni.UniversalProviderModel;
import ru.torteza.pay.gui.payments.PaymentController;
import ru.torteza.pay.gui.payments.PaymentController_MembersInjector;
import ru.torteza.pay.gui.payments.PaymentController_PaymentsRepeatOnClickListener_MembersInjector;
import ru.torteza.pay.gui.payments.detailinfo.PaymentDetailInfoController;
import ru.torteza.pay.gui.payments.detailinfo.PaymentDetailInfoController_MembersInjector;
import ru.torteza.pay.gui.payments.paymentview.CancelWithVerifyingTask;
import ru.torteza.pay.gui.payments.paymentview.CancelWithVerifyingTask_MembersInjector;
import ru.torteza.pay.gui.payments.paymentview.PaymentViewController;
import ru.torteza.pay.gui.payments.paymentview.PaymentViewController_MembersInjector;
import ru.torteza.pay.gui.remittance.replenish_list.replenish.ReplenishmentTaskFragment;
import ru.torteza.pay.gui.remittance.replenish_list.replenish.ReplenishmentTaskFragment_MembersInjector;
import ru.torteza.pay.gui.remittance.transfers_list.transfers.RemoveTransfersTask;
import ru.torteza.pay.gui.remittance.transfers_list.transfers.RemoveTransfersTask_MembersInjector;
import ru.torteza.pay.gui.remittance.transfers_list.transfers.UpdateTransfersTask;
import ru.torteza.pay.gui.remittance.transfers_list.transfers.UpdateTransfersTask_MembersInjector;
import ru.torteza.pay.gui.reports.report_by_date.ReportsTask;
import ru.torteza.pay.gui.reports.report_by_date.ReportsTask_MembersInjector;
import ru.torteza.pay.gui.reports.report_by_id1.SearchPayItemTask;
import ru.torteza.pay.gui.reports.report_by_id1.SearchPayItemTask_MembersInjector;
import ru.torteza.pay.loaders.UniversalLoader;
import ru.torteza.pay.loaders.UniversalLoader_MembersInjector;
import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ConnectorComponent;
import ru.torteza.pay.srv.ConnectorDataModule;
import ru.torteza.pay.srv.ConnectorDataModule_ProvideHdwIdFactory;
import ru.torteza.pay.srv.ConnectorDataModule_ProvideListenerFactory;
import ru.torteza.pay.srv.ConnectorDataModule_ProvideServerIdFactory;
import ru.torteza.pay.srv.ConnectorDataModule_ProvideVersionFactory;
import ru.torteza.pay.srv.ConnectorModule;
import ru.torteza.pay.srv.ConnectorModule_ProviderConnectorFactory;
import ru.torteza.pay.srv.ServerId;
import ru.torteza.pay.tasks.AuthTask;
import ru.torteza.pay.tasks.AuthTask_MembersInjector;
import ru.torteza.pay.tasks.CheckMarketAppVersionTask;
import ru.torteza.pay.tasks.CheckMarketAppVersionTask_MembersInjector;
import ru.torteza.pay.tasks.CheckSrvAppVersionTask;
import ru.torteza.pay.tasks.CheckSrvAppVersionTask_MembersInjector;
import ru.torteza.pay.tasks.ConfirmTask;
import ru.torteza.pay.tasks.ConfirmTask_MembersInjector;
import ru.torteza.pay.tasks.PingTask;
import ru.torteza.pay.tasks.PingTask_MembersInjector;
import ru.torteza.pay.tasks.SystemParamsTask;
import ru.torteza.pay.tasks.SystemParamsTask_MembersInjector;
import ru.torteza.pay.tasks.VerifyPaymentDataTask;
import ru.torteza.pay.tasks.VerifyPaymentDataTask_MembersInjector;
import ru.torteza.pay.update.ClearAfterUpdateListener;
import ru.torteza.pay.update.ClearAfterUpdateListener_MembersInjector;
import ru.torteza.pay.update.UpdateManager;
import ru.torteza.pay.update.UpdateManagerComponent;
import ru.torteza.pay.update.UpdateManagerModule;
import ru.torteza.pay.update.UpdateManagerModule_ProvideUpdateManagerFactory;
import ru.torteza.pay.update.updater.UpdateHandler;

/**
 * Root component. It keeps the application both as a provider, for factories that take one, and as
 * a plain reference for direct context injection. The child builders and components are inner
 * classes so that they can reach both fields.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Returns the single BaseApplication passed to the builder on every get(). Every factory in the
   * child components that needs the application receives this provider.
   */
  private Provider<BaseApplication> applicationProvider;

  /**
   * The same object that applicationProvider yields. It is read directly when a member wants the
   * application itself, as in the BaseProviderController injection.
   */
  private BaseApplication application;

  /**
   * Private, so the only way in is Builder.build(), which has already rejected a missing
   * application.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Each call returns a fresh builder with no application set. Calling build() on it fails until
   * application(...) has been called.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // InstanceFactory hands back the object it was given on every get(). There is nothing to
    // create lazily, so no DoubleCheck wrapper is needed.
    this.applicationProvider = InstanceFactory.create(builder.application);
    this.application = builder.application;
  }

  /**
   * Each call returns a new builder, so each build() yields a separate DbComponentImpl with its
   * own memoized Store, StoreReferences and Connector. For example, if you build twice, inject
   * EncashmentController through the first component and AddEncashmentController through the
   * second, the two controllers get two different Store objects.
   */
  @Override
  public DbComponent.Builder dbComponentBuilder() {
    return new DbComponentBuilder();
  }

  /**
   * Each call also returns a new builder here. A ConnectorComponent built from it creates its own
   * Connector, separate from the one inside any DbComponent, although both are made with the same
   * application.
   */
  @Override
  public ConnectorComponent.Builder connectorComponentBuilder() {
    return new ConnectorComponentBuilder();
  }

  /**
   * Collects the one required input, the application, which has no default.
   */
  private static final class Builder implements AppComponent.Builder {
    private BaseApplication application;

    @Override
    public AppComponent build() {
      // Fails fast with an IllegalStateException whose message is the canonical class name
      // followed by " must be set". Here that reads "ru.torteza.pay.app.BaseApplication must be
      // set" when application(...) was never called.
      if (application == null) {
        throw new IllegalStateException(BaseApplication.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public Builder application(BaseApplication application) {
      // Preconditions.checkNotNull throws at once on null, so a null application is caught here
      // rather than in build(). A second call replaces the earlier value, and returning this
      // allows chaining.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  /**
   * Component for code that needs storage and server access. It owns one lazily created Store,
   * StoreReferences and Connector, and it is the parent of the queue and update-manager
   * components, which reuse these same provider objects.
   */
  private final class DbComponentImpl implements DbComponent {
    /**
     * These five Connector inputs are memoized separately from the ones in ConnectorComponentImpl,
     * so they belong to this component instance only.
     */
    private Provider<Long> provideHdwIdProvider;

    private Provider<ServerId> provideServerIdProvider;

    private Provider<Connector.HttpConnectorListener> provideListenerProvider;

    private Provider<String> provideVersionProvider;

    private Provider<Connector> providerConnectorProvider;

    private Provider provideDbProvider;

    /**
     * Wraps the Random given to the builder. The Store factory receives this provider.
     */
    private Provider<Random> randomProvider;

    /**
     * Built from the database provider and the random provider, at most once per component.
     */
    private Provider<Store> provideStoreProvider;

    private Provider<ReferencesDB> provideRefDbProvider;

    /**
     * Built from the references database. In this file it is read only when BaseApplication is
     * injected through a QueueComponent.
     */
    private Provider<StoreReferences> provideStoreReferencesProvider;

    private DbComponentImpl(DbComponentBuilder builder) {

      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final DbComponentBuilder builder) {

      // The builder's module fields are non-null here, because DbComponentBuilder.build() either
      // defaults or rejects each missing one. Each provider is assigned before any factory that
      // takes it, because an argument is the field's value at the moment of the call, and a field
      // not yet set would pass null. DoubleCheck runs the wrapped factory on the first get() only,
      // with locking so that concurrent first calls still produce one instance.
      this.provideDbProvider =
          DoubleCheck.provider(
              AppDbModule_ProvideDbFactory.create(builder.appDbModule, applicationProvider));

      // Not wrapped in DoubleCheck, since the instance is supplied up front and there is nothing
      // to create.
      this.randomProvider = InstanceFactory.create(builder.random);

      // Depends on provideDbProvider and randomProvider, so it must come after both. Nothing else
      // in this file reads provideDbProvider, so the database object is first requested when the
      // Store is first requested.
      this.provideStoreProvider =
          DoubleCheck.provider(
              StoreModule_ProvideStoreFactory.create(
                  builder.storeModule, provideDbProvider, randomProvider));

      // The four ConnectorDataModule values come from the same module instance, and each is
      // computed at most once per component. All four providers must be assigned before the
      // Connector factory below is created.
      this.provideListenerProvider =
          DoubleCheck.provider(ConnectorDataModule_ProvideListenerFactory.create(
              builder.connectorDataModule));

      this.provideServerIdProvider =
          DoubleCheck.provider(ConnectorDataModule_ProvideServerIdFactory.create(
              builder.connectorDataModule));

      this.provideHdwIdProvider =
          DoubleCheck.provider(ConnectorDataModule_ProvideHdwIdFactory.create(
              builder.connectorDataModule));

      this.provideVersionProvider =
          DoubleCheck.provider(ConnectorDataModule_ProvideVersionFactory.create(
              builder.connectorDataModule));

      // The Connector takes the listener, application, server id, HdwId and version in this
      // argument order. It is shared by every inject method in this component and by its queue and
      // update-manager children.
      this.providerConnectorProvider =
          DoubleCheck.provider(
              ConnectorModule_ProviderConnectorFactory.create(builder.connectorModule,
                  provideListenerProvider, applicationProvider,
                  provideServerIdProvider,provideHdwIdProvider,provideVersionProvider));

      // The references database and its StoreReferences stand apart from the Store chain. They use
      // the same AppDbModule instance but a different factory.
      this.provideRefDbProvider =
          DoubleCheck.provider(
              AppDbModule_ProvideRefDbFactory.create(builder.appDbModule, applicationProvider));

      this.provideStoreReferencesProvider =
          DoubleCheck.provider(
              StoreModule_ProvideStoreReferencesFactory.create(
                  builder.storeModule, provideRefDbProvider));
    }

    /**
     * Returns a new builder per call. Each QueueComponent built from it gets its own QueueAgent
     * and QueueProblem but reads this component's Connector and Store.
     */
    @Override
    public QueueComponent.Builder queueComponentBuilder() {
      return new QueueComponentBuilder();
    }

    /**
     * Follows the same pattern for the update manager: each built child gets a new UpdateManager,
     * made with this component's Connector.
     */
    @Override
    public UpdateManagerComponent.Builder updManagerComponentBuilder() {
      return new UpdateManagerComponentBuilder();
    }

    /**
     * Each inject override delegates to a private helper that calls get() at that moment. The
     * first injection of a Store or Connector therefore creates it, and later injections from this
     * same component receive that cached object.
     */
    @Override
    public void inject(EncashmentController encashmentController) {
      injectEncashmentController(encashmentController);
    }

    @Override
    public void inject(AddEncashmentController addEncashmentController) {
      injectAddEncashmentController(addEncashmentController);
    }

    @Override
    public void inject(PaymentController.PaymentsRepeatOnClickListener paymentsRepeatOnClickListener) {
      injectPaymentsRepeatOnClickListener(paymentsRepeatOnClickListener);
    }

    @Override
    public void inject(PaymentDetailInfoController paymentDetailInfoController) {
      injectPaymentDetailInfoController(paymentDetailInfoController);
    }

    @Override
    public void inject(UniversalProviderModel universalProviderModel) {
    }

    /**
     * UniversalLoader and most of the tasks below receive only the Connector. The four types above
     * receive only the Store.
     */
    @Override
    public void inject(UniversalLoader universalLoader) {
      injectUniversalLoader(universalLoader);
    }

    @Override
    public void inject(AdvConnector advConnector) {
      injectAdvConnector(advConnector);
    }

    @Override
    public void inject(CheckMarketAppVersionTask checkMarketAppVersionTask) {
      injectCheckMarketAppVersionTask(checkMarketAppVersionTask);
    }

    @Override
    public void inject(CheckSrvAppVersionTask checkSrvAppVersionTask) {
      injectCheckSrvAppVersionTask(checkSrvAppVersionTask);
    }

    @Override
    public void inject(MenuTask menuTask) {
      injectMenuTask(menuTask);
    }

    @Override
    public void inject(VerifyPaymentDataTask verifyPaymentDataTask) {
      injectVerifyPaymentDataTask(verifyPaymentDataTask);
    }

    @Override
    public void inject(PingTask pingTask) {
      injectPingTask(pingTask);
    }

    @Override
    public void inject(AuthTask authTask) {
      injectAuthTask(authTask);
    }

    @Override
    public void inject(CancelWithVerifyingTask cancelWithVerifyingTask) {
      injectCancelWithVerifyingTask(cancelWithVerifyingTask);
    }

    @Override
    public void inject(ConfirmTask confirmTask) {
      injectConfirmTask(confirmTask);
    }

    /**
     * The fully qualified name refers to the same RegistrationStateTask type that is imported
     * above, so this override and the one in ConnectorComponentImpl accept the same class. Which
     * Connector the task gets depends on which component injects it.
     */
    @Override
    public void inject(ru.torteza.pay.gui.common.registration.RegistrationStateTask registrationStateTask) {
      injectRegistrationStateTask(registrationStateTask);
    }

    @Override
    public void inject(ru.torteza.pay.gui.common.registration.RegistrationTask registrationTask) {
      injectRegistrationTask(registrationTask);
    }

    @Override
    public void inject(RemoveTransfersTask removeTransfersTask) {
      injectRemoveTransfersTask(removeTransfersTask);
    }

    @Override
    public void inject(ReplenishmentTaskFragment replenishmentTaskFragment) {
      injectReplenishmentTaskFragment(replenishmentTaskFragment);
    }

    @Override
    public void inject(ReportsTask reportsTask) {
      injectReportsTask(reportsTask);
    }

    @Override
    public void inject(UpdateTransfersTask updateTransfersTask) {
      injectUpdateTransfersTask(updateTransfersTask);
    }

    @Override
    public void inject(SearchPayItemTask searchPayItemTask) {
      injectSearchPayItemTask(searchPayItemTask);
    }

    @Override
    public void inject(SystemParamsTask systemParamsTask) {
      injectSystemParamsTask(systemParamsTask);
    }

    @Override
    public void inject(UpdateHandler sysExt) {
    }

    @Override
    public void inject(OnlinePayTask onlinePayTask) {
      injectOnlinePayTask(onlinePayTask);
    }

    /**
     * Returns the instance after setting its Store, which allows chaining. The inject overrides
     * ignore the return value.
     */
    private EncashmentController injectEncashmentController(EncashmentController instance) {
      EncashmentController_MembersInjector.injectStore(instance, provideStoreProvider.get());
      return instance;
    }

    private AddEncashmentController injectAddEncashmentController(AddEncashmentController instance) {
      AddEncashmentController_MembersInjector.injectStore(instance, provideStoreProvider.get());
      return instance;
    }

    private PaymentController.PaymentsRepeatOnClickListener injectPaymentsRepeatOnClickListener(
        PaymentController.PaymentsRepeatOnClickListener instance) {
      // This nested listener type of PaymentController gets its Store from this component, while
      // PaymentController itself is injected through QueueComponentImpl. Both end up with the same
      // Store only if that queue component was built from this DbComponentImpl.
      PaymentController_PaymentsRepeatOnClickListener_MembersInjector.injectStore(instance,
          provideStoreProvider.get());
      return instance;
    }

    private PaymentDetailInfoController injectPaymentDetailInfoController(
        PaymentDetailInfoController instance) {
      PaymentDetailInfoController_MembersInjector.injectStore(instance, provideStoreProvider.get());
      return instance;
    }

    private UniversalLoader injectUniversalLoader(UniversalLoader instance) {
      // Uses providerConnectorProvider.get(). On the first call through this component, that call
      // builds the Connector and its four data inputs.
      UniversalLoader_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private AdvConnector injectAdvConnector(AdvConnector instance) {
      AdvConnector_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private CheckMarketAppVersionTask injectCheckMarketAppVersionTask(
        CheckMarketAppVersionTask instance) {
      CheckMarketAppVersionTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private CheckSrvAppVersionTask injectCheckSrvAppVersionTask(CheckSrvAppVersionTask instance) {
      CheckSrvAppVersionTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private MenuTask injectMenuTask(MenuTask instance) {
      MenuTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private VerifyPaymentDataTask injectVerifyPaymentDataTask(VerifyPaymentDataTask instance) {
      // The member setter here is named injectConn, unlike the others, but it receives the same
      // memoized Connector.
      VerifyPaymentDataTask_MembersInjector.injectConn(instance, providerConnectorProvider.get());
      return instance;
    }

    private PingTask injectPingTask(PingTask instance) {
      PingTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private AuthTask injectAuthTask(AuthTask instance) {
      AuthTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private CancelWithVerifyingTask injectCancelWithVerifyingTask(
        CancelWithVerifyingTask instance) {
      CancelWithVerifyingTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private ConfirmTask injectConfirmTask(ConfirmTask instance) {
      ConfirmTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private ru.torteza.pay.gui.common.registration.RegistrationStateTask injectRegistrationStateTask(
        ru.torteza.pay.gui.common.registration.RegistrationStateTask instance) {
      RegistrationStateTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private ru.torteza.pay.gui.common.registration.RegistrationTask injectRegistrationTask(
        ru.torteza.pay.gui.common.registration.RegistrationTask instance) {
      RegistrationTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private RemoveTransfersTask injectRemoveTransfersTask(RemoveTransfersTask instance) {
      RemoveTransfersTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private ReplenishmentTaskFragment injectReplenishmentTaskFragment(
        ReplenishmentTaskFragment instance) {
      ReplenishmentTaskFragment_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private ReportsTask injectReportsTask(ReportsTask instance) {
      ReportsTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private UpdateTransfersTask injectUpdateTransfersTask(UpdateTransfersTask instance) {
      UpdateTransfersTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private SearchPayItemTask injectSearchPayItemTask(SearchPayItemTask instance) {
      SearchPayItemTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private SystemParamsTask injectSystemParamsTask(SystemParamsTask instance) {
      SystemParamsTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private OnlinePayTask injectOnlinePayTask(OnlinePayTask instance) {
      OnlinePayTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    /**
     * Inner to DbComponentImpl, so each QueueComponent it builds is tied to the DbComponentImpl
     * that created the builder.
     */
    private final class QueueComponentBuilder implements QueueComponent.Builder {
      private QueueModule queueModule;

      @Override
      public QueueComponent build() {
        // If no module was set, a default QueueModule is created, so calling the setter is
        // optional.
        if (queueModule == null) {
          this.queueModule = new QueueModule();
        }

        return new QueueComponentImpl(this);
      }

      @Override
      public QueueComponentBuilder queueModule(QueueModule queueModule) {
        // Rejects null immediately. A later call replaces the module.
        this.queueModule = Preconditions.checkNotNull(queueModule);
        return this;
      }
    }

    /**
     * Adds QueueAgent and QueueProblem on top of the parent's Store, StoreReferences and
     * Connector. It is the only component here that can fill BaseApplication.
     */
    private final class QueueComponentImpl implements QueueComponent {
      private Provider<QueueAgent> provideQueueAgentProvider;

      private Provider<QueueProblem> provideQueueProblemProvider;

      private QueueComponentImpl(QueueComponentBuilder builder) {

        initialize(builder);
      }

      @SuppressWarnings("unchecked")
      private void initialize(final QueueComponentBuilder builder) {

        // QueueAgent needs the application, the Connector and the Store. The last two are the
        // parent's providers, so the agent uses the same Connector and Store as the tasks injected
        // through the parent.
        this.provideQueueAgentProvider =
            DoubleCheck.provider(
                QueueModule_ProvideQueueAgentFactory.create(
                    builder.queueModule,
                    applicationProvider,
                    providerConnectorProvider,
                    provideStoreProvider));

        // QueueProblem needs only the Connector. Both objects are memoized per QueueComponentImpl,
        // so two queue components built from one parent give two agents that share one Store.
        this.provideQueueProblemProvider =
            DoubleCheck.provider(
                QueueModule_ProvideQueueProblemFactory.create(
                    builder.queueModule, providerConnectorProvider));
      }

      @Override
      public void inject(PreferencesController preferencesController) {
        injectPreferencesController(preferencesController);
      }

      /**
       * BaseApplication's members span the parent (Store, StoreReferences) and this component
       * (QueueAgent, QueueProblem). Only this component can reach both sets.
       */
      @Override
      public void inject(BaseApplication baseApplication) {
        injectBaseApplication(baseApplication);
      }

      @Override
      public void inject(PaymentController paymentController) {
        injectPaymentController(paymentController);
      }

      @Override
      public void inject(PaymentViewController paymentViewController) {
        injectPaymentViewController(paymentViewController);
      }

      @Override
      public void inject(BaseProviderController baseProviderController) {
        injectBaseProviderController(baseProviderController);
      }

      @Override
      public void inject(
          MultiMobileProviderController multiMobileProviderController) {
        injectMultiMobileProviderController(multiMobileProviderController);
      }

      @Override
      public void inject(PrinterManager printerManager) {
        injectPrinterManager(printerManager);
      }

      @Override
      public void inject(TemplatePrinterJob templatePrinterJob) {
        injectTemplatePrinterJob(templatePrinterJob);
      }

      @Override
      public void inject(ClearAfterUpdateListener clearAfterUpdateListener) {
        injectClearAfterUpdateListener(clearAfterUpdateListener);
      }

      private PreferencesController injectPreferencesController(
          PreferencesController instance) {
        PreferencesController_MembersInjector.injectQueueAgent(instance,
            provideQueueAgentProvider.get());
        return instance;
      }

      /**
       * The gets run in order: Store, StoreReferences, QueueAgent, then QueueProblem. By the time
       * the QueueAgent factory reads the Store provider, the Store is already cached. Any of these
       * gets may create its object on first use.
       */
      private BaseApplication injectBaseApplication(BaseApplication instance) {
        BaseApplication_MembersInjector.injectStore(instance, provideStoreProvider.get());
        BaseApplication_MembersInjector.injectRefStore(instance, provideStoreReferencesProvider.get());
        BaseApplication_MembersInjector.injectQueueAgent(instance, provideQueueAgentProvider.get());
        BaseApplication_MembersInjector.injectQueueProblem(instance, provideQueueProblemProvider.get());
        return instance;
      }

      /**
       * PaymentController needs both the queue agent and the Store, and only this child reaches
       * the agent.
       */
      private PaymentController injectPaymentController(PaymentController instance) {
        PaymentController_MembersInjector.injectQueueAgent(instance, provideQueueAgentProvider.get());
        PaymentController_MembersInjector.injectStore(instance, provideStoreProvider.get());
        return instance;
      }

      private PaymentViewController injectPaymentViewController(
          PaymentViewController instance) {
        PaymentViewController_MembersInjector.injectQueueAgent(instance,
            provideQueueAgentProvider.get());
        PaymentViewController_MembersInjector.injectStore(instance,
            provideStoreProvider.get());
        return instance;
      }

      /**
       * Sets four members: QueueProblem, Connector, Store and the context. The context is the
       * root's plain application field, the same object that applicationProvider returns, not the
       * result of a provider call.
       */
      private BaseProviderController injectBaseProviderController(
          BaseProviderController instance) {
        BaseProviderController_MembersInjector.injectQueueProblem(instance,
            provideQueueProblemProvider.get());
        BaseProviderController_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
        BaseProviderController_MembersInjector.injectStore(instance, provideStoreProvider.get());
        BaseProviderController_MembersInjector.injectContext(instance, application);
        return instance;
      }

      /**
       * This controller receives only the parent's Store, even though it is injected through the
       * queue component.
       */
      private MultiMobileProviderController injectMultiMobileProviderController(
          MultiMobileProviderController instance) {
        MultiMobileProviderController_MembersInjector.injectStore(instance,
            provideStoreProvider.get());
        return instance;
      }

      /**
       * The printer classes and ClearAfterUpdateListener receive only the QueueProblem memoized by
       * this queue component.
       */
      private PrinterManager injectPrinterManager(PrinterManager instance) {
        PrinterManager_MembersInjector.injectQueueProblem(instance,
            provideQueueProblemProvider.get());
        return instance;
      }

      private TemplatePrinterJob injectTemplatePrinterJob(
          TemplatePrinterJob instance) {
        TemplatePrinterJob_MembersInjector.injectQueueProblem(instance,
            provideQueueProblemProvider.get());
        return instance;
      }

      private ClearAfterUpdateListener injectClearAfterUpdateListener(
          ClearAfterUpdateListener instance) {
        ClearAfterUpdateListener_MembersInjector.injectQueueProblem(instance,
            provideQueueProblemProvider.get());
        return instance;
      }
    }

    /**
     * Has no setter for its module, so build() always creates a fresh UpdateManagerModule.
     */
    private final class UpdateManagerComponentBuilder implements UpdateManagerComponent.Builder {
      private UpdateManagerModule updateManagerModule;

      @Override
      public UpdateManagerComponent build() {
        if (updateManagerModule == null) {
          this.updateManagerModule = new UpdateManagerModule();
        }

        return new UpdateManagerComponentImpl(this);
      }
    }

    /**
     * Supplies an UpdateManager built from the application and the parent's Connector. It is
     * created on first request and reused by each inject in this component.
     */
    private final class UpdateManagerComponentImpl implements UpdateManagerComponent {
      private Provider<UpdateManager> provideUpdateManagerProvider;

      private UpdateManagerComponentImpl(UpdateManagerComponentBuilder builder) {

        initialize(builder);
      }

      @SuppressWarnings("unchecked")
      private void initialize(final UpdateManagerComponentBuilder builder) {

        // The parent's providerConnectorProvider is passed in, so the UpdateManager and the
        // parent's tasks share one Connector.
        this.provideUpdateManagerProvider =
            DoubleCheck.provider(
                UpdateManagerModule_ProvideUpdateManagerFactory
                    .create(builder.updateManagerModule, applicationProvider, providerConnectorProvider));
      }

      @Override
      public void inject(BaseMenuFragment baseMenuFragment) {
        injectBaseMenuFragment(baseMenuFragment);
      }

      @Override
      public void inject(EntryController entryController) {
        injectEntryController(entryController);
      }

      /**
       * This component does not create the QueueAgent. It only sets the update manager on an
       * instance that the caller supplies.
       */
      @Override
      public void inject(QueueAgent queueAgent) {
        injectQueueAgent(queueAgent);
      }

      /**
       * Two UpdateManagerComponentImpl instances hold two different update managers, so a menu
       * fragment and an entry controller share one only when both are injected through the same
       * child.
       */
      private BaseMenuFragment injectBaseMenuFragment(BaseMenuFragment instance) {
        BaseMenuFragment_MembersInjector.injectUpdateManager(instance,
            provideUpdateManagerProvider.get());
        return instance;
      }

      private EntryController injectEntryController(EntryController instance) {
        EntryController_MembersInjector.injectUpdateManager(instance,
            provideUpdateManagerProvider.get());
        return instance;
      }

      private QueueAgent injectQueueAgent(QueueAgent instance) {
        QueueAgent_MembersInjector.injectUpdateManager(instance,
            provideUpdateManagerProvider.get());
        return instance;
      }
    }
  }

  /**
   * Gathers five inputs. AppDbModule and ConnectorModule get defaults, while StoreModule,
   * ConnectorDataModule and the Random have none and must be set.
   */
  private final class DbComponentBuilder implements DbComponent.Builder {
    private AppDbModule appDbModule;

    private StoreModule storeModule;

    private Random random;

    private ConnectorModule connectorModule;

    private ConnectorDataModule connectorDataModule;

    @Override
    public DbComponent build() {
      // The checks run in this order, so when several inputs are missing the message names the
      // first one; with nothing set it names StoreModule. For example, with storeModule and
      // connectorDataModule set but no random, build() throws "java.util.Random must be set".
      if (appDbModule == null) {
        this.appDbModule = new AppDbModule();
      }

      if (storeModule == null) {
        throw new IllegalStateException(StoreModule.class.getCanonicalName() + " must be set");
      }

      if (connectorDataModule == null) {
        throw new IllegalStateException(ConnectorDataModule.class.getCanonicalName() + " must be set");
      }

      if (connectorModule == null) {
        this.connectorModule = new ConnectorModule();
      }

      if (random == null) {
        throw new IllegalStateException(Random.class.getCanonicalName() + " must be set");
      }

      return new DbComponentImpl(this);
    }

    /**
     * Each setter null-checks its argument and returns this for chaining. A second call overwrites
     * the first value.
     */
    @Override
    public DbComponentBuilder appDbModule(AppDbModule appDbModule) {
      this.appDbModule = Preconditions.checkNotNull(appDbModule);
      return this;
    }

    @Override
    public DbComponentBuilder random(Random random) {
      // This same Random object reaches the Store factory through randomProvider.
      this.random = Preconditions.checkNotNull(random);
      return this;
    }

    @Override
    public DbComponentBuilder storeModule(StoreModule storeModule) {
      this.storeModule = Preconditions.checkNotNull(storeModule);
      return this;
    }

    @Override
    public DbComponentBuilder connectorDataModule(ConnectorDataModule connectorDataModule) {
      this.connectorDataModule = Preconditions.checkNotNull(connectorDataModule);
      return this;
    }

    @Override
    public DbComponentBuilder connectorModule(ConnectorModule connectorModule) {
      this.connectorModule = Preconditions.checkNotNull(connectorModule);
      return this;
    }
  }

  /**
   * Only ConnectorDataModule is required here. ConnectorModule defaults to a new instance.
   */
  private final class ConnectorComponentBuilder implements ConnectorComponent.Builder {
    private ConnectorModule connectorModule;

    private ConnectorDataModule connectorDataModule;

    @Override
    public ConnectorComponent build() {
      // A missing data module fails with "ru.torteza.pay.srv.ConnectorDataModule must be set"
      // before the default ConnectorModule is considered.
      if (connectorDataModule == null) {
        throw new IllegalStateException(ConnectorDataModule.class.getCanonicalName() + " must be set");
      }

      if (connectorModule == null) {
        this.connectorModule = new ConnectorModule();
      }

      return new ConnectorComponentImpl(this);
    }

    @Override
    public ConnectorComponentBuilder connectorDataModule(ConnectorDataModule connectorDataModule) {
      this.connectorDataModule = Preconditions.checkNotNull(connectorDataModule);
      return this;
    }

    @Override
    public ConnectorComponentBuilder connectorModule(ConnectorModule connectorModule) {
      this.connectorModule = Preconditions.checkNotNull(connectorModule);
      return this;
    }
  }

  /**
   * A lighter component with only the Connector chain: no Store and no child builders. Its inject
   * methods set only the Connector.
   */
  private final class ConnectorComponentImpl implements ConnectorComponent {

    private Provider<Long> provideHdwIdProvider;

    private Provider<ServerId> provideServerIdProvider;

    private Provider<Connector.HttpConnectorListener> provideListenerProvider;

    private Provider<String> provideVersionProvider;

    private Provider<Connector> providerConnectorProvider;

    private ConnectorComponentImpl(ConnectorComponentBuilder builder) {
      initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ConnectorComponentBuilder builder) {

      // Same wiring as in DbComponentImpl, ordered again so that each provider exists before the
      // Connector factory receives it.
      this.provideListenerProvider =
          DoubleCheck.provider(ConnectorDataModule_ProvideListenerFactory.create(
              builder.connectorDataModule));

      this.provideServerIdProvider =
          DoubleCheck.provider(ConnectorDataModule_ProvideServerIdFactory.create(
              builder.connectorDataModule));

      this.provideHdwIdProvider =
          DoubleCheck.provider(ConnectorDataModule_ProvideHdwIdFactory.create(
              builder.connectorDataModule));

      this.provideVersionProvider =
          DoubleCheck.provider(ConnectorDataModule_ProvideVersionFactory.create(
              builder.connectorDataModule));

      // The resulting Connector is memoized per ConnectorComponentImpl and is never the same
      // object as the one held by any DbComponentImpl.
      this.providerConnectorProvider =
          DoubleCheck.provider(
              ConnectorModule_ProviderConnectorFactory.create(builder.connectorModule,
                  provideListenerProvider, applicationProvider, provideServerIdProvider,provideHdwIdProvider,provideVersionProvider));

    }

    /**
     * Several types, such as UniversalLoader, PingTask and ReportsTask, can be injected by either
     * this component or a DbComponent. The instance then gets the Connector of whichever component
     * injected it.
     */
    @Override
    public void inject(UniversalLoader universalLoader) {
      injectUniversalLoader(universalLoader);
    }

    @Override
    public void inject(PingTask pingTask) {
      injectPingTask(pingTask);
    }

    @Override
    public void inject(CheckMarketAppVersionTask checkMarketAppVersionTask) {
      injectCheckMarketAppVersionTask(checkMarketAppVersionTask);
    }

    @Override
    public void inject(CheckSrvAppVersionTask checkSrvAppVersionTask) {
      injectCheckSrvAppVersionTask(checkSrvAppVersionTask);
    }

    /**
     * The tasks from here to PointAndAgentListsTask have no inject method in DbComponentImpl, so
     * they can only be injected through this component.
     */
    @Override
    public void inject(CreateCommandTask createCommandTask) {
      injectCreateCommandTask(createCommandTask);
    }

    @Override
    public void inject(DetailsTask detailsTask) {
      injectDetailsTask(detailsTask);
    }

    @Override
    public void inject(LoadAccountFlowTask loadAccountFlowTask) {
      injectLoadAccountFlowTask(loadAccountFlowTask);
    }

    @Override
    public void inject(LoadDealerFeeTask loadDealerFeeTask) {
      injectLoadDealerFeeTask(loadDealerFeeTask);
    }

    @Override
    public void inject(SearchMonPayItemTask searchMonPayItemTask) {
      injectSearchMonPayItemTask(searchMonPayItemTask);
    }

    @Override
    public void inject(SearchCashBackCardByIdOperation searchCashBackCardByIdOperation) {
      injectSearchCashBackCardByIdOperation(searchCashBackCardByIdOperation);
    }

    @Override
    public void inject(LockUnlockTask lockUnlockTask) {
      injectLockUnlockTask(lockUnlockTask);
    }

    @Override
    public void inject(PointAndAgentListsTask pointAndAgentListsTask) {
      injectPointAndAgentListsTask(pointAndAgentListsTask);
    }

    /**
     * Same RegistrationStateTask type as in DbComponentImpl, named here through the import rather
     * than fully qualified.
     */
    @Override
    public void inject(RegistrationStateTask registrationStateTask) {
      injectRegistrationStateTask(registrationStateTask);
    }

    @Override
    public void inject(RegistrationTask registrationTask) {
      injectRegistrationTask(registrationTask);
    }

    @Override
    public void inject(ReportsTask reportsTask) {
      injectReportsTask(reportsTask);
    }


    /**
     * Each helper fetches the memoized Connector at call time, which creates it on the first
     * injection through this component.
     */
    private UniversalLoader injectUniversalLoader(UniversalLoader instance) {
      UniversalLoader_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private PingTask injectPingTask(PingTask instance) {
      PingTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private CheckMarketAppVersionTask injectCheckMarketAppVersionTask(
        CheckMarketAppVersionTask instance) {
      CheckMarketAppVersionTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private CheckSrvAppVersionTask injectCheckSrvAppVersionTask(CheckSrvAppVersionTask instance) {
      CheckSrvAppVersionTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private CreateCommandTask injectCreateCommandTask(CreateCommandTask instance) {
      CreateCommandTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private DetailsTask injectDetailsTask(DetailsTask instance) {
      DetailsTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private LoadAccountFlowTask injectLoadAccountFlowTask(LoadAccountFlowTask instance) {
      LoadAccountFlowTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private LoadDealerFeeTask injectLoadDealerFeeTask(LoadDealerFeeTask instance) {
      LoadDealerFeeTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private SearchMonPayItemTask injectSearchMonPayItemTask(SearchMonPayItemTask instance) {
      SearchMonPayItemTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private SearchCashBackCardByIdOperation injectSearchCashBackCardByIdOperation(
        SearchCashBackCardByIdOperation instance) {
      SearchCashBackCardByIdOperation_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private LockUnlockTask injectLockUnlockTask(LockUnlockTask instance) {
      LockUnlockTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    private PointAndAgentListsTask injectPointAndAgentListsTask(PointAndAgentListsTask instance) {
      PointAndAgentListsTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private RegistrationStateTask injectRegistrationStateTask(
        RegistrationStateTask instance) {
      RegistrationStateTask_MembersInjector.injectConnector(instance,
          providerConnectorProvider.get());
      return instance;
    }

    private RegistrationTask injectRegistrationTask(
        RegistrationTask instance) {
      RegistrationTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }

    /**
     * Returns the task with its Connector set. As in the other helpers, the override discards this
     * return value.
     */
    private ReportsTask injectReportsTask(ReportsTask instance) {
      ReportsTask_MembersInjector.injectConnector(instance, providerConnectorProvider.get());
      return instance;
    }
  }
}
