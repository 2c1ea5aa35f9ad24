/*
 * Makes a ReferencesDB on each get() by resolving the application provider and calling
 * AppDbModule.provideRefDb.
 */
package ru.torteza.pay.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.db.references.ReferencesDB;

public final class AppDbModule_ProvideRefDbFactory implements Factory<ReferencesDB> {
  private final AppDbModule module;

  private final Provider<BaseApplication> appProvider;

  public AppDbModule_ProvideRefDbFactory(AppDbModule module, Provider<BaseApplication> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public ReferencesDB get() {
    // The module builds a new helper on each call; references.db itself is opened only when that
    // helper is first asked for a database.
    return provideRefDb(module, appProvider.get());
  }

  public static AppDbModule_ProvideRefDbFactory create(AppDbModule module, Provider<BaseApplication> appProvider) {
    return new AppDbModule_ProvideRefDbFactory(module, appProvider);
  }

  /**
   * Static, so it also serves callers that hold the module and the application directly; a null
   * result ends in a NullPointerException.
   */
  public static ReferencesDB provideRefDb(AppDbModule instance, BaseApplication app) {
    return Preconditions.checkNotNull(
        instance.provideRefDb(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
