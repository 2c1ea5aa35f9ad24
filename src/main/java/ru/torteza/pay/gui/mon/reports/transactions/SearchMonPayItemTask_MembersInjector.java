/*
 * Sets the connector of a SearchMonPayItemTask: create keeps a Connector provider, and
 * injectMembers takes one Connector from it for each instance and writes it through
 * injectConnector.
 */
package ru.torteza.pay.gui.mon.reports.transactions;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for SearchMonPayItemTask. It writes the package-private connector field directly.
 */
public final class SearchMonPayItemTask_MembersInjector implements MembersInjector<SearchMonPayItemTask> {
  private final Provider<Connector> connectorProvider;

  public SearchMonPayItemTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<SearchMonPayItemTask> create(Provider<Connector> connectorProvider) {
    return new SearchMonPayItemTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(SearchMonPayItemTask instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(SearchMonPayItemTask instance, Connector connector) {
    // A plain assignment with no null check, so whatever the provider or caller passes becomes the
    // task's connector.
    instance.connector = connector;
  }
}
