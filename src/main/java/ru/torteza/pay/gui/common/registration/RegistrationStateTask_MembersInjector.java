/*
 * Sets RegistrationStateTask's connector field from a Connector provider. injectMembers fetches a
 * value from the provider on each call and hands it to injectConnector, a static setter that needs
 * no injector instance. The direct write compiles only while the field is non-private and in this
 * package.
 */
package ru.torteza.pay.gui.common.registration;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for RegistrationStateTask. It writes the package-private connector field directly.
 */
public final class RegistrationStateTask_MembersInjector implements MembersInjector<RegistrationStateTask> {
  private final Provider<Connector> connectorProvider;

  public RegistrationStateTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<RegistrationStateTask> create(Provider<Connector> connectorProvider) {
    return new RegistrationStateTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(RegistrationStateTask instance) {
    // The provider is queried once per injected task.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(RegistrationStateTask instance, Connector connector) {
    instance.connector = connector;
  }
}
