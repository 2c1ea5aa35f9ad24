/*
 * Sets AddEncashmentController's store field from a Store provider. create wraps the provider;
 * injectMembers asks it for a value on each call and passes it to the static injectStore. The
 * direct write requires the field to remain non-private within this package.
 */
package ru.torteza.pay.gui.encashment.add;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.db.Store;

/**
 * Dagger member injector for AddEncashmentController. It writes the package-private store field directly.
 */
public final class AddEncashmentController_MembersInjector implements MembersInjector<AddEncashmentController> {
  private final Provider<Store> storeProvider;

  public AddEncashmentController_MembersInjector(Provider<Store> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<AddEncashmentController> create(Provider<Store> storeProvider) {
    return new AddEncashmentController_MembersInjector(storeProvider);
  }

  @Override
  public void injectMembers(AddEncashmentController instance) {
    injectStore(instance, storeProvider.get());
  }

  public static void injectStore(AddEncashmentController instance, Store store) {
    instance.store = store;
  }
}
