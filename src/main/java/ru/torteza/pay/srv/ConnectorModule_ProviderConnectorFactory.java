/*
 * Produces the Connector by taking each of its five inputs from a provider and calling
 * ConnectorModule.providerConnector. The factory caches nothing: every get() calls the module
 * again and builds a new HttpRetrofitConnector, so sharing one instance is left to whatever holds
 * this factory.
 */
package ru.torteza.pay.srv;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torteza.pay.app.BaseApplication;

public final class ConnectorModule_ProviderConnectorFactory implements Factory<Connector> {
  private final ConnectorModule module;

  /**
   * The providers match the module method's parameters in order: the Long one yields the hardware
   * id and the String one yields the app version.
   */
  private final Provider<Connector.HttpConnectorListener> listenerProvider;

  private final Provider<BaseApplication> appProvider;

  private final Provider<ServerId> serverIdProvider;

  private final Provider<Long> hdwIdProvider;

  private final Provider<String> versionProvider;

  public ConnectorModule_ProviderConnectorFactory(ConnectorModule module, Provider<Connector.HttpConnectorListener> listenerProvider, Provider<BaseApplication> appProvider, Provider<ServerId> serverIdProvider, Provider<Long> hdwIdProvider, Provider<String> versionProvider) {
    this.module = module;
    this.listenerProvider = listenerProvider;
    this.appProvider = appProvider;
    this.serverIdProvider = serverIdProvider;
    this.hdwIdProvider = hdwIdProvider;
    this.versionProvider = versionProvider;
  }

  @Override
  public Connector get() {
    // The inputs are fetched again on each call, in the order listener, app, server, hardware id,
    // version, so the Connector always sees the providers' current values.
    return providerConnector(module, listenerProvider.get(), appProvider.get(), serverIdProvider.get(), hdwIdProvider.get(), versionProvider.get());
  }

  public static ConnectorModule_ProviderConnectorFactory create(ConnectorModule module, Provider<Connector.HttpConnectorListener> listenerProvider, Provider<BaseApplication> appProvider, Provider<ServerId> serverIdProvider, Provider<Long> hdwIdProvider, Provider<String> versionProvider) {
    return new ConnectorModule_ProviderConnectorFactory(module, listenerProvider, appProvider, serverIdProvider, hdwIdProvider, versionProvider);
  }

  /**
   * Static, so that callers can reach the module directly without a factory. A null Connector from
   * the module ends in a NullPointerException.
   */
  public static Connector providerConnector(ConnectorModule instance, Connector.HttpConnectorListener listener, BaseApplication app, ServerId serverId, Long hdwId, String version) {
    return Preconditions.checkNotNull(
        instance.providerConnector(listener, app, serverId, hdwId, version), "Cannot return null from a non-@Nullable @Provides method");
  }
}
