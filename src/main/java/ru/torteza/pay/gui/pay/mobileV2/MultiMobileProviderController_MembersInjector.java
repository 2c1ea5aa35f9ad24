/*
 * Sets the controller's package-visible store field for Dagger. injectMembers takes one Store from
 * the provider per call and assigns it through injectStore, which can also be called directly.
 */
package ru.torteza.pay.gui.pay.mobileV2;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.db.Store;

public final class MultiMobileProviderController_MembersInjector implements MembersInjector<MultiMobileProviderController> {
  private final Provider<Store> storeProvider;

  public MultiMobileProviderController_MembersInjector(Provider<Store> storeProvider) {  
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<MultiMobileProviderController> create(Provider<Store> storeProvider) {  
    return new MultiMobileProviderController_MembersInjector(storeProvider);
  }

  @Override
  public void injectMembers(MultiMobileProviderController instance) {  
    injectStore(instance, storeProvider.get());
  }

  public static void injectStore(MultiMobileProviderController instance, Store store) {  
    instance.store = store;
  }
}
