/*
 * Sets the connector field of an AdvConnector. injectMembers takes one value from the provider for
 * each call and passes it to the static injectConnector, which only assigns the field.
 */
package ru.torteza.pay.gui.pay.adv;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for AdvConnector. It writes the package-private connector field directly.
 */
public final class AdvConnector_MembersInjector implements MembersInjector<AdvConnector> {
  private final Provider<Connector> connectorProvider;

  public AdvConnector_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<AdvConnector> create(Provider<Connector> connectorProvider) {
    return new AdvConnector_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(AdvConnector instance) {
    // The provider is asked on every injection, and the value is not kept here.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(AdvConnector instance, Connector connector) {
    instance.connector = connector;
  }
}
