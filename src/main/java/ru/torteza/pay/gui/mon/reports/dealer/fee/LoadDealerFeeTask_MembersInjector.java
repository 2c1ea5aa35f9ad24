/*
 * Sets the connector of a LoadDealerFeeTask from a Connector provider: injectMembers reads the
 * provider once per instance, and the static injectConnector can also set the field without a
 * provider.
 */
package ru.torteza.pay.gui.mon.reports.dealer.fee;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for LoadDealerFeeTask. It writes the package-private connector field directly.
 */
public final class LoadDealerFeeTask_MembersInjector implements MembersInjector<LoadDealerFeeTask> {
  private final Provider<Connector> connectorProvider;

  public LoadDealerFeeTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<LoadDealerFeeTask> create(Provider<Connector> connectorProvider) {
    return new LoadDealerFeeTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(LoadDealerFeeTask instance) {
    // The Connector is fetched here, at injection time, not when the task later sends its request.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(LoadDealerFeeTask instance, Connector connector) {
    instance.connector = connector;
  }
}
