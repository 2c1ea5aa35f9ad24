/*
 * Dagger members injector that sets the Connector field of SearchPayItemTask from a Provider.
 * SearchPayItemTask's constructor triggers it through the component manager. injectConnector
 * writes the field directly, which is why that field in the task is package-visible.
 */
package ru.torteza.pay.gui.reports.report_by_id1;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

public final class SearchPayItemTask_MembersInjector
        implements MembersInjector<SearchPayItemTask> {
    /**
     * Supplies the Connector; whether each get returns the same instance depends on the binding's
     * scope.
     */
    private final Provider<Connector> connectorProvider;

    public SearchPayItemTask_MembersInjector(Provider<Connector> connectorProvider) {
        this.connectorProvider =
                connectorProvider;
    }

    public static MembersInjector<SearchPayItemTask> create(
            Provider<Connector> connectorProvider) {
        return new SearchPayItemTask_MembersInjector(connectorProvider);
    }

    @Override
    public void injectMembers(SearchPayItemTask instance) {
        // One provider lookup per task instance.
        injectConnector(instance, connectorProvider.get());
    }

    public static void injectConnector(SearchPayItemTask instance, Connector connector) {
        // Direct field assignment, so the connector field in the task cannot be private.
        instance.connector =
                connector;
    }
}
