/*
 * Fills the connector of a LoadAccountFlowTask: create wraps a Connector provider, and
 * injectMembers takes one Connector from it and passes it to injectConnector, which assigns the
 * field.
 */
package ru.torteza.pay.gui.mon.reports.account.flow;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for LoadAccountFlowTask. It writes the package-private connector field directly.
 */
public final class LoadAccountFlowTask_MembersInjector implements MembersInjector<LoadAccountFlowTask> {
  private final Provider<Connector> connectorProvider;

  public LoadAccountFlowTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<LoadAccountFlowTask> create(Provider<Connector> connectorProvider) {
    return new LoadAccountFlowTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(LoadAccountFlowTask instance) {
    // The provider is asked again on every call, so whether tasks share a Connector depends on how
    // that provider is bound.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(LoadAccountFlowTask instance, Connector connector) {
    instance.connector = connector;
  }
}
