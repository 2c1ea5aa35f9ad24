/*
 * Supplies CheckSrvAppVersionTask with its Connector for dependency injection. injectMembers asks
 * the provider for a Connector on each call and stores it in the task's package-private field
 * through injectConnector. injectConnector can also be called directly with an existing instance.
 */
package ru.torteza.pay.tasks;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

public final class CheckSrvAppVersionTask_MembersInjector
    implements MembersInjector<CheckSrvAppVersionTask> {
  private final Provider<Connector> connectorProvider;

  public CheckSrvAppVersionTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<CheckSrvAppVersionTask> create(Provider<Connector> connectorProvider) {
    return new CheckSrvAppVersionTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(CheckSrvAppVersionTask instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(CheckSrvAppVersionTask instance, Connector connector) {
    instance.connector = connector;
  }
}
