/*
 * Fills the connector field of a CancelWithVerifyingTask. create keeps a Connector provider, and
 * injectMembers takes one connector from it per call and passes it to injectConnector. Callers
 * that already hold a connector can call injectConnector directly.
 */
package ru.torteza.pay.gui.payments.paymentview;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for CancelWithVerifyingTask. It writes the package-private connector field directly.
 */
public final class CancelWithVerifyingTask_MembersInjector implements MembersInjector<CancelWithVerifyingTask> {
  private final Provider<Connector> connectorProvider;

  public CancelWithVerifyingTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<CancelWithVerifyingTask> create(Provider<Connector> connectorProvider) {
    return new CancelWithVerifyingTask_MembersInjector(connectorProvider);
  }

  /**
   * This must run before the task executes, because doInBackground calls the connector field.
   */
  @Override
  public void injectMembers(CancelWithVerifyingTask instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(CancelWithVerifyingTask instance, Connector connector) {
    instance.connector = connector;
  }
}
