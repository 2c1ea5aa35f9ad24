/*
 * Supplies the app version string of a ConnectorDataModule, which is the module's only String
 * binding; each get() asks the module again.
 */
package ru.torteza.pay.srv;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectorDataModule_ProvideVersionFactory implements Factory<String> {
  private final ConnectorDataModule module;

  public ConnectorDataModule_ProvideVersionFactory(ConnectorDataModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideVersion(module);
  }

  public static ConnectorDataModule_ProvideVersionFactory create(ConnectorDataModule module) {
    return new ConnectorDataModule_ProvideVersionFactory(module);
  }

  /**
   * An empty version passes this check; only null is rejected.
   */
  public static String provideVersion(ConnectorDataModule instance) {
    return Preconditions.checkNotNull(
        instance.provideVersion(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
