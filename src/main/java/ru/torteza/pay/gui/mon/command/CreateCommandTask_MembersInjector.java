/*
 * Sets CreateCommandTask's connector field from a provider. injectMembers takes one value from the
 * provider for each instance and passes it to the static injectConnector, which can also be called
 * directly to set the field on a given task.
 */
package ru.torteza.pay.gui.mon.command;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for CreateCommandTask. It writes the package-private connector field directly.
 */
public final class CreateCommandTask_MembersInjector implements MembersInjector<CreateCommandTask> {
  private final Provider<Connector> connectorProvider;

  public CreateCommandTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<CreateCommandTask> create(Provider<Connector> connectorProvider) {
    return new CreateCommandTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(CreateCommandTask instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(CreateCommandTask instance, Connector connector) {
    instance.connector = connector;
  }
}
