/*
 * Sets RegistrationTask's connector field from a Connector provider. injectMembers asks the
 * provider for a value on each call and passes it to the static injectConnector. The direct field
 * write depends on the field staying non-private within this package.
 */
package ru.torteza.pay.gui.common.registration;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for RegistrationTask. It writes the package-private connector field directly.
 */
public final class RegistrationTask_MembersInjector implements MembersInjector<RegistrationTask> {
  private final Provider<Connector> connectorProvider;

  public RegistrationTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<RegistrationTask> create(Provider<Connector> connectorProvider) {
    return new RegistrationTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(RegistrationTask instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(RegistrationTask instance, Connector connector) {
    instance.connector = connector;
  }
}
