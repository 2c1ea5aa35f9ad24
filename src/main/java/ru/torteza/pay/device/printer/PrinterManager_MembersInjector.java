/*
 * Sets the problem queue on a PrinterManager, taking it from a provider.
 */
package ru.torteza.pay.device.printer;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.queue.QueueProblem;

/**
 * Dagger member injector for PrinterManager. It writes the package-private queueProblem field directly.
 */
public final class PrinterManager_MembersInjector implements MembersInjector<PrinterManager> {
  private final Provider<QueueProblem> queueProblemProvider;

  public PrinterManager_MembersInjector(Provider<QueueProblem> queueProblemProvider) {
    this.queueProblemProvider = queueProblemProvider;
  }

  public static MembersInjector<PrinterManager> create(Provider<QueueProblem> queueProblemProvider) {
    return new PrinterManager_MembersInjector(queueProblemProvider);
  }

  @Override
  public void injectMembers(PrinterManager instance) {
    // Asks the provider on every call, so whether managers share one QueueProblem depends on how
    // the provider is scoped.
    injectQueueProblem(instance, queueProblemProvider.get());
  }

  /**
   * Static, so the queue can be set without an injector instance; it works only because it sits in
   * PrinterManager's package.
   */
  public static void injectQueueProblem(PrinterManager instance, QueueProblem queueProblem) {
    instance.queueProblem = queueProblem;
  }
}
