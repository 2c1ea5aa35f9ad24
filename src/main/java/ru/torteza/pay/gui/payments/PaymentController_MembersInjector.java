/*
 * Fills the queueAgent and store fields of a PaymentController from two providers. The constructor
 * or create keeps the providers. injectMembers asks each provider for an instance on every call
 * and hands it to the static setters, setting the queue agent first and then the store. The static
 * setters also let a caller set one field with a value it already holds, without going through any
 * provider.
 */
package ru.torteza.pay.gui.payments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.queue.QueueAgent;
import ru.torteza.pay.db.Store;

/**
 * Dagger member injector for PaymentController. It writes the package-private queueAgent, store fields directly.
 */
public final class PaymentController_MembersInjector implements MembersInjector<PaymentController> {
  private final Provider<QueueAgent> queueAgentProvider;
  private final Provider<Store> storeProvider;

  public PaymentController_MembersInjector(Provider<QueueAgent> queueAgentProvider, Provider<Store> storeProvider) {
    this.queueAgentProvider = queueAgentProvider;
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<PaymentController> create(Provider<QueueAgent> queueAgentProvider, Provider<Store> storeProvider) {
    return new PaymentController_MembersInjector(queueAgentProvider, storeProvider);
  }

  /**
   * Each call takes new values from the providers, so whether two controllers share one store
   * depends on how the providers are scoped.
   */
  @Override
  public void injectMembers(PaymentController instance) {
    injectQueueAgent(instance, queueAgentProvider.get());
    injectStore(instance, storeProvider.get());
  }

  public static void injectQueueAgent(PaymentController instance, QueueAgent queueAgent) {
    instance.queueAgent = queueAgent;
  }

  public static void injectStore(PaymentController instance, Store store) {
    instance.store = store;
  }
}
