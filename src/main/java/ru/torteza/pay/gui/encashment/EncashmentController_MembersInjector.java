/*
 * Sets EncashmentController's store field from a Store provider. injectMembers asks the provider
 * for a value on each call and passes it to the static injectStore, which can also be called
 * directly. The field must stay non-private in this package.
 */
package ru.torteza.pay.gui.encashment;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.db.Store;

/**
 * Dagger member injector for EncashmentController. It writes the package-private store field directly.
 */
public final class EncashmentController_MembersInjector implements MembersInjector<EncashmentController> {
  private final Provider<Store> storeProvider;

  public EncashmentController_MembersInjector(Provider<Store> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<EncashmentController> create(Provider<Store> storeProvider) {
    return new EncashmentController_MembersInjector(storeProvider);
  }

  @Override
  public void injectMembers(EncashmentController instance) {
    // Whether every controller gets the same Store depends on the binding's scope.
    injectStore(instance, storeProvider.get());
  }

  public static void injectStore(EncashmentController instance, Store store) {
    instance.store = store;
  }
}
