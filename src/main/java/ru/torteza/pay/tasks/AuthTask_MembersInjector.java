/*
 * Sets the connector of an AuthTask. The task's constructor triggers this through the component
 * manager, so request() finds the connector set when it sends autoAuthenticationRegistration.
 */
package ru.torteza.pay.tasks;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for AuthTask. It writes the package-private connector field directly.
 */
public final class AuthTask_MembersInjector implements MembersInjector<AuthTask> {
  private final Provider<Connector> connectorProvider;

  public AuthTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<AuthTask> create(Provider<Connector> connectorProvider) {
    return new AuthTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(AuthTask instance) {
    // The provider is asked for every task injected, since each AuthTask is a new object.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(AuthTask instance, Connector connector) {
    instance.connector = connector;
  }
}
