/*
 * Fills the four dependency fields of a BaseApplication from four providers, one field per
 * provider.
 */
package ru.torteza.pay.app;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.queue.QueueAgent;
import ru.torteza.pay.app.queue.QueueProblem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.db.references.StoreReferences;

/**
 * Dagger member injector for BaseApplication. It writes the package-private store, refStore, queueAgent, queueProblem fields directly.
 */
public final class BaseApplication_MembersInjector implements MembersInjector<BaseApplication> {
  /**
   * Each provider is asked once per injectMembers call; whether it returns a shared instance
   * depends on how it was bound.
   */
  private final Provider<Store> storeProvider;
  private final Provider<StoreReferences> refStoreProvider;
  private final Provider<QueueAgent> queueAgentProvider;
  private final Provider<QueueProblem> queueProblemProvider;

  public BaseApplication_MembersInjector(Provider<Store> storeProvider, Provider<StoreReferences> refStoreProvider, Provider<QueueAgent> queueAgentProvider, Provider<QueueProblem> queueProblemProvider) {
    this.storeProvider = storeProvider;
    this.refStoreProvider = refStoreProvider;
    this.queueAgentProvider = queueAgentProvider;
    this.queueProblemProvider = queueProblemProvider;
  }

  /**
   * Takes the same four providers in the same order as the constructor. Every provider has a
   * distinct type argument, so swapped arguments fail to compile.
   */
  public static MembersInjector<BaseApplication> create(Provider<Store> storeProvider, Provider<StoreReferences> refStoreProvider, Provider<QueueAgent> queueAgentProvider, Provider<QueueProblem> queueProblemProvider) {
    return new BaseApplication_MembersInjector(storeProvider, refStoreProvider, queueAgentProvider, queueProblemProvider);
  }

  /**
   * Fields are set in a fixed order: store, refStore, queueAgent, queueProblem. If a provider
   * throws, the earlier fields are already written and the later ones stay unset.
   */
  @Override
  public void injectMembers(BaseApplication instance) {
    injectStore(instance, storeProvider.get());
    injectRefStore(instance, refStoreProvider.get());
    injectQueueAgent(instance, queueAgentProvider.get());
    injectQueueProblem(instance, queueProblemProvider.get());
  }

  /**
   * Each static inject method writes one field and can be called without an injector instance.
   */
  public static void injectStore(BaseApplication instance, Store store) {
    instance.store = store;
  }

  public static void injectRefStore(BaseApplication instance, StoreReferences refStore) {
    instance.refStore = refStore;
  }

  public static void injectQueueAgent(BaseApplication instance, QueueAgent queueAgent) {
    instance.queueAgent = queueAgent;
  }

  public static void injectQueueProblem(BaseApplication instance, QueueProblem queueProblem) {
    instance.queueProblem = queueProblem;
  }
}
