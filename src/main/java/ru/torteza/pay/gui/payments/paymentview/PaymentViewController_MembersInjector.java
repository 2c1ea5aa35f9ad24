/*
 * Fills the queueAgent and store fields of a PaymentViewController from two providers. The
 * constructor or create keeps the providers. injectMembers gets one instance from each provider
 * per call and sets the queue agent before the store through the static setters. Other callers can
 * pass ready values to those setters directly.
 */
package ru.torteza.pay.gui.payments.paymentview;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.queue.QueueAgent;
import ru.torteza.pay.db.Store;

/**
 * Dagger member injector for PaymentViewController. It writes the package-private queueAgent, store fields directly.
 */
public final class PaymentViewController_MembersInjector implements MembersInjector<PaymentViewController> {
  private final Provider<QueueAgent> queueAgentProvider;
  private final Provider<Store> storeProvider;

  public PaymentViewController_MembersInjector(Provider<QueueAgent> queueAgentProvider, Provider<Store> storeProvider) {
    this.queueAgentProvider = queueAgentProvider;
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<PaymentViewController> create(Provider<QueueAgent> queueAgentProvider, Provider<Store> storeProvider) {
    return new PaymentViewController_MembersInjector(queueAgentProvider, storeProvider);
  }

  @Override
  public void injectMembers(PaymentViewController instance) {
    injectQueueAgent(instance, queueAgentProvider.get());
    injectStore(instance, storeProvider.get());
  }

  /**
   * Assigns the package-private field directly with no checks, so a null value is stored as given.
   */
  public static void injectQueueAgent(PaymentViewController instance, QueueAgent queueAgent) {
    instance.queueAgent = queueAgent;
  }

  public static void injectStore(PaymentViewController instance, Store store) {
    instance.store = store;
  }
}
