/*
 * Sets a ReportsTask's package-visible connector field to a Connector taken from the given
 * Provider. create and the constructor only store that provider.
 */
package ru.torteza.pay.gui.reports.report_by_date;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

public final class ReportsTask_MembersInjector implements MembersInjector<ReportsTask> {
  private final Provider<Connector> connectorProvider;

  public ReportsTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<ReportsTask> create(Provider<Connector> connectorProvider) {
    return new ReportsTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(ReportsTask instance) {
    // Calls the provider's get each time, so whether tasks share one Connector depends on how the
    // provider is scoped.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(ReportsTask instance, Connector connector) {
    instance.connector = connector;
  }
}
