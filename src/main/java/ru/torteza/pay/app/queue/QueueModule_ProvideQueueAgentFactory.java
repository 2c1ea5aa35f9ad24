/*
 * Makes a QueueAgent on each get() by pulling the application, connector and store from their
 * providers and passing them to QueueModule.provideQueueAgent. Keeping one agent per scope is left
 * to the component that wraps this factory.
 */
package ru.torteza.pay.app.queue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.srv.Connector;

public final class QueueModule_ProvideQueueAgentFactory implements Factory<QueueAgent> {
  private final QueueModule module;

  private final Provider<BaseApplication> appProvider;

  private final Provider<Connector> connectorProvider;

  private final Provider<Store> storeProvider;

  /**
   * The providers are only stored here, so nothing is built until get() runs.
   */
  public QueueModule_ProvideQueueAgentFactory(QueueModule module, Provider<BaseApplication> appProvider, Provider<Connector> connectorProvider, Provider<Store> storeProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.connectorProvider = connectorProvider;
    this.storeProvider = storeProvider;
  }

  @Override
  public QueueAgent get() {
    // All three providers are resolved on every call, in this order: application, connector,
    // store.
    return provideQueueAgent(module, appProvider.get(), connectorProvider.get(), storeProvider.get());
  }

  public static QueueModule_ProvideQueueAgentFactory create(QueueModule module, Provider<BaseApplication> appProvider, Provider<Connector> connectorProvider, Provider<Store> storeProvider) {
    return new QueueModule_ProvideQueueAgentFactory(module, appProvider, connectorProvider, storeProvider);
  }

  /**
   * Static, so callers that already hold the module and its arguments can use it directly; a null
   * from the module method ends in a NullPointerException with the message shown, never in a null
   * agent.
   */
  public static QueueAgent provideQueueAgent(QueueModule instance, BaseApplication app, Connector connector, Store store) {
    return Preconditions.checkNotNull(
        instance.provideQueueAgent(app, connector, store), "Cannot return null from a non-@Nullable @Provides method");
  }
}
