/*
 * Dagger members injector that fills the connector field of SearchCashBackCardByIdOperation.
 * injectMembers takes a value from the provider on each call and passes it to the static
 * injectConnector. injectConnector writes the field directly, which needs the field to be visible
 * within the package.
 */
package ru.torteza.pay.gui.mon.reports.transactions.info;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * A {@link MembersInjector} implementation for {@link SearchCashBackCardByIdOperation}.
 *
 */
public final class SearchCashBackCardByIdOperation_MembersInjector
    implements MembersInjector<SearchCashBackCardByIdOperation> {
  private final Provider<Connector> connectorProvider;

  public SearchCashBackCardByIdOperation_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<SearchCashBackCardByIdOperation> create(
      Provider<Connector> connectorProvider) {
    return new SearchCashBackCardByIdOperation_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(SearchCashBackCardByIdOperation instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(
      SearchCashBackCardByIdOperation instance, Connector connector) {
    instance.connector = connector;
  }
}
