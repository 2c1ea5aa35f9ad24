/*
 * Fills the store field of a PaymentController.PaymentsRepeatOnClickListener from a store
 * provider. create wraps the provider, and injectMembers gets a store from it on each call and
 * passes it to injectStore. A caller that already holds a store can call injectStore directly.
 */
package ru.torteza.pay.gui.payments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.db.Store;

/**
 * Dagger member injector for PaymentController.PaymentsRepeatOnClickListener. It writes the package-private store field directly.
 */
public final class PaymentController_PaymentsRepeatOnClickListener_MembersInjector implements MembersInjector<PaymentController.PaymentsRepeatOnClickListener> {
  private final Provider<Store> storeProvider;

  public PaymentController_PaymentsRepeatOnClickListener_MembersInjector(Provider<Store> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<PaymentController.PaymentsRepeatOnClickListener> create(Provider<Store> storeProvider) {
    return new PaymentController_PaymentsRepeatOnClickListener_MembersInjector(storeProvider);
  }

  @Override
  public void injectMembers(PaymentController.PaymentsRepeatOnClickListener instance) {
    injectStore(instance, storeProvider.get());
  }

  /**
   * Writes straight into the field with no null check, so a null store is kept as given.
   */
  public static void injectStore(PaymentController.PaymentsRepeatOnClickListener instance, Store store) {
    instance.store = store;
  }
}
