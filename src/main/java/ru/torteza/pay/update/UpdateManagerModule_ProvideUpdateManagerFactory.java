/*
 * Builds an UpdateManager on every get by taking an application and a Connector from their
 * providers and passing them to the module's provideUpdateManager; it caches nothing itself, so
 * any one-per-scope reuse must come from whoever wraps it. The static methods let the component
 * build one without a factory instance.
 */
package ru.torteza.pay.update;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;

public final class UpdateManagerModule_ProvideUpdateManagerFactory implements Factory<UpdateManager> {
  private final UpdateManagerModule module;

  private final Provider<BaseApplication> appProvider;

  private final Provider<Connector> connectorProvider;

  public UpdateManagerModule_ProvideUpdateManagerFactory(UpdateManagerModule module, Provider<BaseApplication> appProvider, Provider<Connector> connectorProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.connectorProvider = connectorProvider;
  }

  @Override
  public UpdateManager get() {
    return provideUpdateManager(module, appProvider.get(), connectorProvider.get());
  }

  public static UpdateManagerModule_ProvideUpdateManagerFactory create(UpdateManagerModule module, Provider<BaseApplication> appProvider, Provider<Connector> connectorProvider) {
    return new UpdateManagerModule_ProvideUpdateManagerFactory(module, appProvider, connectorProvider);
  }

  public static UpdateManager provideUpdateManager(UpdateManagerModule instance, BaseApplication app, Connector connector) {
    return Preconditions.checkNotNull(
        instance.provideUpdateManager(app, connector), "Cannot return null from a non-@Nullable @Provides method");
  }
}
