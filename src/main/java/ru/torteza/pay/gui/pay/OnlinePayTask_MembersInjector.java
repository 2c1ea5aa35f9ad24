/*
 * Sets the connector of an OnlinePayTask: the Connector provider kept by create is read once in
 * each injectMembers call, and the value is written through injectConnector.
 */
package ru.torteza.pay.gui.pay;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for OnlinePayTask. It writes the package-private connector field directly.
 */
public final class OnlinePayTask_MembersInjector implements MembersInjector<OnlinePayTask> {
  private final Provider<Connector> connectorProvider;

  public OnlinePayTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<OnlinePayTask> create(Provider<Connector> connectorProvider) {
    return new OnlinePayTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(OnlinePayTask instance) {
    // The Connector is taken at injection time, before doInBackground sends the payment through
    // it.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(OnlinePayTask instance, Connector connector) {
    instance.connector = connector;
  }
}
