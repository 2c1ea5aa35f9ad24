/*
 * Makes a QueueProblem on each get() by resolving the connector provider and passing the result to
 * QueueModule.provideQueueProblem.
 */
package ru.torteza.pay.app.queue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

public final class QueueModule_ProvideQueueProblemFactory implements Factory<QueueProblem> {
  private final QueueModule module;

  private final Provider<Connector> connectorProvider;

  public QueueModule_ProvideQueueProblemFactory(QueueModule module, Provider<Connector> connectorProvider) {
    this.module = module;
    this.connectorProvider = connectorProvider;
  }

  @Override
  public QueueProblem get() {
    // The connector is looked up again on each call; a null connector makes the QueueProblem
    // constructor throw before this method returns.
    return provideQueueProblem(module, connectorProvider.get());
  }

  public static QueueModule_ProvideQueueProblemFactory create(QueueModule module, Provider<Connector> connectorProvider) {
    return new QueueModule_ProvideQueueProblemFactory(module, connectorProvider);
  }

  /**
   * A null result from the module method becomes a NullPointerException with the message shown.
   */
  public static QueueProblem provideQueueProblem(QueueModule instance, Connector connector) {
    return Preconditions.checkNotNull(
        instance.provideQueueProblem(connector), "Cannot return null from a non-@Nullable @Provides method");
  }
}
