/*
 * Fills four dependencies of a BaseProviderController from the providers given to create.
 * injectMembers takes one value from each provider, in the order queue problem, connector, store,
 * application context, and assigns each through its own static method. Those static methods also
 * let a single field be set on its own, without a provider.
 */
package ru.torteza.pay.gui.pay;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.queue.QueueProblem;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for BaseProviderController. It writes the package-private queueProblem, connector, store, context fields directly.
 */
public final class BaseProviderController_MembersInjector implements MembersInjector<BaseProviderController> {
  private final Provider<QueueProblem> queueProblemProvider;
  private final Provider<Connector> connectorProvider;
  private final Provider<Store> storeProvider;
  /**
   * Supplies the BaseApplication instance itself, which is what the controller's context field
   * receives.
   */
  private final Provider<BaseApplication> contextProvider;

  public BaseProviderController_MembersInjector(Provider<QueueProblem> queueProblemProvider, Provider<Connector> connectorProvider, Provider<Store> storeProvider, Provider<BaseApplication> contextProvider) {
    this.queueProblemProvider = queueProblemProvider;
    this.connectorProvider = connectorProvider;
    this.storeProvider = storeProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<BaseProviderController> create(Provider<QueueProblem> queueProblemProvider, Provider<Connector> connectorProvider, Provider<Store> storeProvider, Provider<BaseApplication> contextProvider) {
    return new BaseProviderController_MembersInjector(queueProblemProvider, connectorProvider, storeProvider, contextProvider);
  }

  @Override
  public void injectMembers(BaseProviderController instance) {
    // The four assignments are independent, so their order matters only if a provider's get has
    // side effects.
    injectQueueProblem(instance, queueProblemProvider.get());
    injectConnector(instance, connectorProvider.get());
    injectStore(instance, storeProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectQueueProblem(BaseProviderController instance, QueueProblem queueProblem) {
    instance.queueProblem = queueProblem;
  }

  public static void injectConnector(BaseProviderController instance, Connector connector) {
    instance.connector = connector;
  }

  public static void injectStore(BaseProviderController instance, Store store) {
    instance.store = store;
  }

  /**
   * The injector types context as BaseApplication, so the controller field must be able to accept
   * one.
   */
  public static void injectContext(BaseProviderController instance, BaseApplication context) {
    instance.context = context;
  }
}
