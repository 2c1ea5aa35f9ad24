/*
 * Makes an AppDb on each get() by resolving the application provider and calling
 * AppDbModule.provideDb; keeping one instance per DataScope is done by the component that wraps
 * this factory.
 */
package ru.torteza.pay.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torteza.pay.app.BaseApplication;

public final class AppDbModule_ProvideDbFactory implements Factory<AppDb> {
  private final AppDbModule module;

  private final Provider<BaseApplication> appProvider;

  public AppDbModule_ProvideDbFactory(AppDbModule module, Provider<BaseApplication> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public AppDb get() {
    // Each call gives a new AppDb, because the module method does new AppDb(app).
    return provideDb(module, appProvider.get());
  }

  public static AppDbModule_ProvideDbFactory create(AppDbModule module, Provider<BaseApplication> appProvider) {
    return new AppDbModule_ProvideDbFactory(module, appProvider);
  }

  /**
   * A null from the module method becomes a NullPointerException with the message shown.
   */
  public static AppDb provideDb(AppDbModule instance, BaseApplication app) {
    return Preconditions.checkNotNull(
        instance.provideDb(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
