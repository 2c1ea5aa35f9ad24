/*
 * Makes a Store on each get() from an AppDb and a Random taken from their providers, through
 * StoreModule.provideStore, which also passes in the module's listener sets.
 */
package ru.torteza.pay.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Random;

import javax.inject.Provider;

public final class StoreModule_ProvideStoreFactory implements Factory<Store> {
  private final StoreModule module;

  private final Provider<AppDb> dbProvider;

  private final Provider<Random> rndProvider;

  public StoreModule_ProvideStoreFactory(StoreModule module, Provider<AppDb> dbProvider, Provider<Random> rndProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
    this.rndProvider = rndProvider;
  }

  @Override
  public Store get() {
    // The database is resolved before the random source, and both providers are asked anew on
    // every call.
    return provideStore(module, dbProvider.get(), rndProvider.get());
  }

  public static StoreModule_ProvideStoreFactory create(StoreModule module, Provider<AppDb> dbProvider, Provider<Random> rndProvider) {
    return new StoreModule_ProvideStoreFactory(module, dbProvider, rndProvider);
  }

  /**
   * A null from the module method becomes a NullPointerException with the message shown, so
   * callers never receive a null Store.
   */
  public static Store provideStore(StoreModule instance, AppDb db, Random rnd) {
    return Preconditions.checkNotNull(
        instance.provideStore(db, rnd), "Cannot return null from a non-@Nullable @Provides method");
  }
}
