/*
 * Sets the connector field of an UpdateTransfersTask from a Provider of Connector. The task's
 * constructor reaches this through the app component, and the field is package-private so this
 * class can write it directly.
 */
package ru.torteza.pay.gui.remittance.transfers_list.transfers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

public final class UpdateTransfersTask_MembersInjector implements MembersInjector<UpdateTransfersTask> {
  private final Provider<Connector> connectorProvider;

  public UpdateTransfersTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<UpdateTransfersTask> create(Provider<Connector> connectorProvider) {
    return new UpdateTransfersTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(UpdateTransfersTask instance) {
    // Calls get() on each injection, so each task receives whatever instance the provider supplies
    // at that moment.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(UpdateTransfersTask instance, Connector connector) {
    instance.connector = connector;
  }
}
