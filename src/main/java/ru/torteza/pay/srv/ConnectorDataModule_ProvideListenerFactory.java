/*
 * Supplies the reply-header listener passed to the ConnectorDataModule constructor; each get()
 * reads the module's field again instead of caching it.
 */
package ru.torteza.pay.srv;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectorDataModule_ProvideListenerFactory implements Factory<Connector.HttpConnectorListener> {
  private final ConnectorDataModule module;

  public ConnectorDataModule_ProvideListenerFactory(ConnectorDataModule module) {
    this.module = module;
  }

  @Override
  public Connector.HttpConnectorListener get() {
    return provideListener(module);
  }

  public static ConnectorDataModule_ProvideListenerFactory create(ConnectorDataModule module) {
    return new ConnectorDataModule_ProvideListenerFactory(module);
  }

  /**
   * A module built with a null listener fails here with a NullPointerException carrying the
   * message below, instead of failing later inside the connector.
   */
  public static Connector.HttpConnectorListener provideListener(ConnectorDataModule instance) {
    return Preconditions.checkNotNull(
        instance.provideListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
