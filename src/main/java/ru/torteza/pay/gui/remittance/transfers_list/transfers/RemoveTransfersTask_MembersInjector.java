/*
 * Sets the connector field of a RemoveTransfersTask from a Provider of Connector. The task's
 * constructor reaches this through the app component, and the field is package-private so this
 * class can write it directly.
 */
package ru.torteza.pay.gui.remittance.transfers_list.transfers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

public final class RemoveTransfersTask_MembersInjector implements MembersInjector<RemoveTransfersTask> {
  private final Provider<Connector> connectorProvider;

  public RemoveTransfersTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<RemoveTransfersTask> create(Provider<Connector> connectorProvider) {
    return new RemoveTransfersTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(RemoveTransfersTask instance) {
    // Calls get() on each injection, so each task receives whatever instance the provider supplies
    // at that moment.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(RemoveTransfersTask instance, Connector connector) {
    instance.connector = connector;
  }
}
