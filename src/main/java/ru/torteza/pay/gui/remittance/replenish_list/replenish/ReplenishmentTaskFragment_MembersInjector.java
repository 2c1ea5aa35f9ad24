/*
 * Dagger injector that fills the connector field of ReplenishmentTaskFragment. Each injectMembers
 * call takes a connector from the Provider.
 */
package ru.torteza.pay.gui.remittance.replenish_list.replenish;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

public final class ReplenishmentTaskFragment_MembersInjector implements MembersInjector<ReplenishmentTaskFragment> {
  private final Provider<Connector> connectorProvider;

  public ReplenishmentTaskFragment_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<ReplenishmentTaskFragment> create(Provider<Connector> connectorProvider) {
    return new ReplenishmentTaskFragment_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(ReplenishmentTaskFragment instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(ReplenishmentTaskFragment instance, Connector connector) {
    // The field has package access, so this class in the same package can assign it directly.
    instance.connector = connector;
  }
}
