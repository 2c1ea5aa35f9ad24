/*
 * Declares the dependency-injection component for the app: one inject overload per target type,
 * each taking an instance that receives its dependencies from the implementation. The targets span
 * the application class, controllers, fragments, background tasks, loaders, printer classes, the
 * queue agent and the update handler. Each target passes itself, and Java picks the overload at
 * compile time from the argument's static type, so the reference must have one of the listed
 * types.
 */
package ru.torteza.pay.app;

import ru.torteza.pay.app.queue.QueueAgent;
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
import ru.torteza.pay.tasks.AuthTask;
import ru.torteza.pay.tasks.CheckMarketAppVersionTask;
import ru.torteza.pay.tasks.CheckSrvAppVersionTask;
import ru.torteza.pay.tasks.ConfirmTask;
import ru.torteza.pay.tasks.PingTask;
import ru.torteza.pay.tasks.SystemParamsTask;
import ru.torteza.pay.tasks.VerifyPaymentDataTask;
import ru.torteza.pay.update.ClearAfterUpdateListener;
import ru.torteza.pay.update.updater.UpdateHandler;

/**
 * Adding a new injectable class means adding an overload here, and every implementation of this
 * interface must then provide it.
 */
public interface IComponentInjector {

	void inject(BaseApplication target);

	void inject(EntryController target);

	void inject(EntryFragment target);

	void inject(PreferencesController target);

	void inject(SystemParamsTask target);

	void inject(BalanceFragment target);

	void inject(RegistrationTask target);

	void inject(AuthTask target);

	void inject(PingTask target);

	/**
	 * Nested listener classes get their own overloads, so they are injected separately from the
	 * object that creates them.
	 */
	void inject(BaseApplication.LocalHttpConnectorListener target);

	void inject(VerifyPaymentDataTask target);

	void inject(CheckMarketAppVersionTask target);

	void inject(PrinterManager target);

	void inject(CheckSrvAppVersionTask target);

	void inject(TemplatePrinterJob target);

	void inject(RegistrationStateTask target);

	void inject(MenuTask target);

	void inject(BaseMenuFragment target);

	void inject(DetailsTask target);

	void inject(CreateCommandTask target);

	void inject(LoadAccountFlowTask target);

	void inject(LoadDealerFeeTask target);

	void inject(PointAndAgentListsTask target);

	void inject(LockUnlockTask target);

	void inject(SearchMonPayItemTask target);

	void inject(SearchCashBackCardByIdOperation target);

	void inject(QueueAgent target);

	void inject(ConfirmTask target);

	void inject(AdvConnector target);

	void inject(UniversalLoader target);

	void inject(MultiMobileProviderController target);

	void inject(PaymentViewController target);

	void inject(PaymentViewFragment target);

	void inject(CancelWithVerifyingTask target);

	/**
	 * Injecting PaymentController does not reach this listener; it must call its own overload.
	 */
	void inject(PaymentController.PaymentsRepeatOnClickListener target);

	void inject(PaymentController target);

	void inject(PaymentDetailInfoController target);

	void inject(PaymentFragment target);

	void inject(ClearAfterUpdateListener target);

	void inject(ReportsTask target);

	void inject(ReplenishmentTaskFragment target);

	void inject(UpdateTransfersTask target);

	void inject(BaseProviderController target);

	/**
	 * The parameter name differs from the others, but the overload behaves the same way, selected
	 * only by its type.
	 */
	void inject(AddEncashmentController addEncashmentController);

	void inject(RemoveTransfersTask removeTransfersTask);

	void inject(SearchPayItemTask target);

	void inject(EncashmentController target);

	void inject(OnlinePayTask target);

	void inject(UniversalProviderModel target);

	void inject(UpdateHandler target);
}
