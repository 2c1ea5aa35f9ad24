/*
 * Sets the connector a ConfirmTask uses in doInBackground to send the confirmation. The injection
 * runs from the task's constructor, so it is done before execute can be called.
 */
package ru.torteza.pay.tasks;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for ConfirmTask. It writes the package-private connector field directly.
 */
public final class ConfirmTask_MembersInjector implements MembersInjector<ConfirmTask> {
  private final Provider<Connector> connectorProvider;

  public ConfirmTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<ConfirmTask> create(Provider<Connector> connectorProvider) {
    return new ConfirmTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(ConfirmTask instance) {
    // Each ConfirmTask gets the provider's connector while it is being constructed.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(ConfirmTask instance, Connector connector) {
    instance.connector = connector;
  }
}
