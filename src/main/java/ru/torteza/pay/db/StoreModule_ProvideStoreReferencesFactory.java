/*
 * Makes a StoreReferences on each get() by resolving the ReferencesDB provider and calling
 * StoreModule.provideStoreReferences.
 */
package ru.torteza.pay.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torteza.pay.db.references.ReferencesDB;
import ru.torteza.pay.db.references.StoreReferences;

public final class StoreModule_ProvideStoreReferencesFactory implements Factory<StoreReferences> {
  private final StoreModule module;

  private final Provider<ReferencesDB> dbProvider;

  public StoreModule_ProvideStoreReferencesFactory(StoreModule module, Provider<ReferencesDB> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public StoreReferences get() {
    // With @DataScope on the module method, the component caches the result, so this body runs at
    // most once per component instance unless the factory is called directly.
    return provideStoreReferences(module, dbProvider.get());
  }

  public static StoreModule_ProvideStoreReferencesFactory create(StoreModule module, Provider<ReferencesDB> dbProvider) {
    return new StoreModule_ProvideStoreReferencesFactory(module, dbProvider);
  }

  /**
   * A null from the module method becomes a NullPointerException that carries the message shown.
   */
  public static StoreReferences provideStoreReferences(StoreModule instance, ReferencesDB db) {
    return Preconditions.checkNotNull(
        instance.provideStoreReferences(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
