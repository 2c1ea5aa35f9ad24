/*
 * Sets the connector of a PingTask, whose doInBackground calls ping on it. Without this injection
 * the field stays null, and the task reports the resulting NullPointerException through onError.
 */
package ru.torteza.pay.tasks;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for PingTask. It writes the package-private connector field directly.
 */
public final class PingTask_MembersInjector implements MembersInjector<PingTask> {
  private final Provider<Connector> connectorProvider;

  public PingTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<PingTask> create(Provider<Connector> connectorProvider) {
    return new PingTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(PingTask instance) {
    // The provider is called once for each injected task.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(PingTask instance, Connector connector) {
    instance.connector = connector;
  }
}
