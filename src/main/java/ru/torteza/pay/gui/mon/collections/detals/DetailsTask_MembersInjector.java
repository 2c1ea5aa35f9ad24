/*
 * Sets DetailsTask's connector field from a provider. injectMembers takes one value from the
 * provider for each task it injects and passes it to the static injectConnector, which can also be
 * called directly to place a given connector.
 */
package ru.torteza.pay.gui.mon.collections.detals;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for DetailsTask. It writes the package-private connector field directly.
 */
public final class DetailsTask_MembersInjector implements MembersInjector<DetailsTask> {
  private final Provider<Connector> connectorProvider;

  public DetailsTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<DetailsTask> create(Provider<Connector> connectorProvider) {
    return new DetailsTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(DetailsTask instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(DetailsTask instance, Connector connector) {
    instance.connector = connector;
  }
}
