/*
 * Supplies the hardware id a ConnectorDataModule was built with, as a Long, to any binding that
 * asks for Long, such as the hdwIdProvider of the Connector factory.
 */
package ru.torteza.pay.srv;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectorDataModule_ProvideHdwIdFactory implements Factory<Long> {
  private final ConnectorDataModule module;

  public ConnectorDataModule_ProvideHdwIdFactory(ConnectorDataModule module) {
    this.module = module;
  }

  @Override
  public Long get() {
    return provideHdwId(module);
  }

  public static ConnectorDataModule_ProvideHdwIdFactory create(ConnectorDataModule module) {
    return new ConnectorDataModule_ProvideHdwIdFactory(module);
  }

  /**
   * The module boxes a primitive long field, so this null check cannot fail for this binding.
   */
  public static Long provideHdwId(ConnectorDataModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHdwId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
