/*
 * Sets the package-private connector field of a CheckMarketAppVersionTask from a Connector
 * provider. The static create and the public constructor give the same kind of injector; create is
 * the static entry point.
 */
package ru.torteza.pay.tasks;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for CheckMarketAppVersionTask. It writes the package-private connector field directly.
 */
public final class CheckMarketAppVersionTask_MembersInjector implements MembersInjector<CheckMarketAppVersionTask> {
  private final Provider<Connector> connectorProvider;

  public CheckMarketAppVersionTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<CheckMarketAppVersionTask> create(Provider<Connector> connectorProvider) {
    return new CheckMarketAppVersionTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(CheckMarketAppVersionTask instance) {
    // injectMembers only fetches a Connector and delegates, so the static injectConnector can also
    // be called with a connector obtained elsewhere.
    injectConnector(instance, connectorProvider.get());
  }

  /**
   * There is no null check here: whatever connector is passed is stored as it is.
   */
  public static void injectConnector(CheckMarketAppVersionTask instance, Connector connector) {
    instance.connector = connector;
  }
}
