/*
 * Fills the store field of a PaymentDetailInfoController from a store provider. create keeps the
 * provider, and injectMembers fetches one store per call and hands it to injectStore. Callers that
 * already hold a store may call injectStore directly.
 */
package ru.torteza.pay.gui.payments.detailinfo;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.db.Store;

/**
 * Dagger member injector for PaymentDetailInfoController. It writes the package-private store field directly.
 */
public final class PaymentDetailInfoController_MembersInjector implements MembersInjector<PaymentDetailInfoController> {
  private final Provider<Store> storeProvider;

  public PaymentDetailInfoController_MembersInjector(Provider<Store> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<PaymentDetailInfoController> create(Provider<Store> storeProvider) {
    return new PaymentDetailInfoController_MembersInjector(storeProvider);
  }

  @Override
  public void injectMembers(PaymentDetailInfoController instance) {
    injectStore(instance, storeProvider.get());
  }

  /**
   * Writes the field directly with no null check, so a null store is stored as given.
   */
  public static void injectStore(PaymentDetailInfoController instance, Store store) {
    instance.store = store;
  }
}
