/*
 * Gives a LockUnlockTask its Connector: the provider passed to create is kept, and each
 * injectMembers call takes a Connector from it and hands it to injectConnector, which assigns the
 * field.
 */
package ru.torteza.pay.gui.mon.reports.transactions;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for LockUnlockTask. It writes the package-private connector field directly.
 */
public final class LockUnlockTask_MembersInjector implements MembersInjector<LockUnlockTask> {
  private final Provider<Connector> connectorProvider;

  public LockUnlockTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<LockUnlockTask> create(Provider<Connector> connectorProvider) {
    return new LockUnlockTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(LockUnlockTask instance) {
    // The target field is package-private, so this injector has to stay in the task's package.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(LockUnlockTask instance, Connector connector) {
    instance.connector = connector;
  }
}
