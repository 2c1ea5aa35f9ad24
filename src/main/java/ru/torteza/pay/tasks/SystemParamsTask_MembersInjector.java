/*
 * Fills the connector of a SystemParamsTask: create or the constructor keeps a Connector provider,
 * and each injectMembers call takes one Connector from it and passes it to the static
 * injectConnector, which can also be called directly with a Connector obtained elsewhere.
 */
package ru.torteza.pay.tasks;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for SystemParamsTask. It writes the package-private connector field directly.
 */
public final class SystemParamsTask_MembersInjector implements MembersInjector<SystemParamsTask> {
  private final Provider<Connector> connectorProvider;

  public SystemParamsTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<SystemParamsTask> create(Provider<Connector> connectorProvider) {
    return new SystemParamsTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(SystemParamsTask instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(SystemParamsTask instance, Connector connector) {
    instance.connector = connector;
  }
}
