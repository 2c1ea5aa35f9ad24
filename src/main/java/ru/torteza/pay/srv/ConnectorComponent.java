/*
 * Dagger subcomponent, scoped with DataScope, that takes its bindings from ConnectorModule and
 * ConnectorDataModule and fills the injectable members of the listed tasks and of UniversalLoader.
 * Members injection works on the exact declared type, so a new class needs its own inject method
 * here before it can be injected. Scoped bindings are shared only within one built component
 * instance.
 */
package ru.torteza.pay.srv;

import dagger.Subcomponent;

import ru.torteza.pay.app.scopes.DataScope;
import ru.torteza.pay.gui.common.registration.RegistrationStateTask;
import ru.torteza.pay.gui.common.registration.RegistrationTask;
import ru.torteza.pay.gui.mon.collections.detals.DetailsTask;
import ru.torteza.pay.gui.mon.command.CreateCommandTask;
import ru.torteza.pay.gui.mon.reports.account.flow.LoadAccountFlowTask;
import ru.torteza.pay.gui.mon.reports.dealer.fee.LoadDealerFeeTask;
import ru.torteza.pay.gui.mon.reports.requestParams.PointAndAgentListsTask;
import ru.torteza.pay.gui.mon.reports.transactions.LockUnlockTask;
import ru.torteza.pay.gui.mon.reports.transactions.SearchMonPayItemTask;
import ru.torteza.pay.gui.mon.reports.transactions.info.SearchCashBackCardByIdOperation;
import ru.torteza.pay.gui.reports.report_by_date.ReportsTask;
import ru.torteza.pay.loaders.UniversalLoader;
import ru.torteza.pay.tasks.CheckMarketAppVersionTask;
import ru.torteza.pay.tasks.CheckSrvAppVersionTask;
import ru.torteza.pay.tasks.PingTask;

@Subcomponent(modules = {ConnectorModule.class, ConnectorDataModule.class})
@DataScope
public interface ConnectorComponent {

    void inject(CreateCommandTask createCommandTask);

    void inject(CheckMarketAppVersionTask checkMarketAppVersionTask);

    void inject(UniversalLoader universalLoader);

    void inject(DetailsTask detailsTask);

    void inject(RegistrationTask saveToRemoteDbTask);

    void inject(RegistrationStateTask registrationStateTask);

    void inject(ReportsTask reportsTask);

    void inject(SearchCashBackCardByIdOperation searchCashBackCardById);

    void inject(SearchMonPayItemTask searchMonPayItemTask);

    void inject(LockUnlockTask lockUnlockTask);

    void inject(PointAndAgentListsTask pointAndAgentListsTask);

    void inject(LoadDealerFeeTask loadDealerFeeTask);

    void inject(LoadAccountFlowTask loadAccountFlowTask);

    void inject(CheckSrvAppVersionTask checkSrvAppVersionTask);

    void inject(PingTask pingTask);

    // Obtained from the parent component. Module instances can be set on it before build() creates
    // a component.
    @Subcomponent.Builder
    interface Builder {
        ConnectorComponent build();
        Builder connectorModule(ConnectorModule m);
        Builder connectorDataModule(ConnectorDataModule m);
    }
}
