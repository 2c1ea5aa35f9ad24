/*
 * Supplies the ServerId a ConnectorDataModule holds. Its URL host and https port were already
 * replaced when it was constructed, so the factory passes the object on unchanged.
 */
package ru.torteza.pay.srv;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectorDataModule_ProvideServerIdFactory implements Factory<ServerId> {
  private final ConnectorDataModule module;

  public ConnectorDataModule_ProvideServerIdFactory(ConnectorDataModule module) {
    this.module = module;
  }

  @Override
  public ServerId get() {
    return provideServerId(module);
  }

  public static ConnectorDataModule_ProvideServerIdFactory create(ConnectorDataModule module) {
    return new ConnectorDataModule_ProvideServerIdFactory(module);
  }

  /**
   * A null ServerId throws a NullPointerException with the message below.
   */
  public static ServerId provideServerId(ConnectorDataModule instance) {
    return Preconditions.checkNotNull(
        instance.provideServerId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
