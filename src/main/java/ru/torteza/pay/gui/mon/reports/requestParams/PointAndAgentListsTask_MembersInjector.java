/*
 * Sets the Connector field of a PointAndAgentListsTask from a provider. injectMembers asks the
 * provider for a Connector on each call and assigns it straight to the task's field. That
 * assignment works only while the connector field is not private and the two classes share this
 * package.
 */
package ru.torteza.pay.gui.mon.reports.requestParams;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

public final class PointAndAgentListsTask_MembersInjector implements MembersInjector<PointAndAgentListsTask> {
  private final Provider<Connector> connectorProvider;

  public PointAndAgentListsTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<PointAndAgentListsTask> create(Provider<Connector> connectorProvider) {
      return new PointAndAgentListsTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(PointAndAgentListsTask instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(PointAndAgentListsTask instance, Connector connector) {
    instance.connector = connector;
  }
}
