/*
 * Supplies a TemplatePrinterJob with its problem queue, taken from a provider.
 */
package ru.torteza.pay.device.printerV2.spooler;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.queue.QueueProblem;

/**
 * Dagger member injector for TemplatePrinterJob. It writes the package-private queueProblem field directly.
 */
public final class TemplatePrinterJob_MembersInjector implements MembersInjector<TemplatePrinterJob> {
  private final Provider<QueueProblem> queueProblemProvider;

  public TemplatePrinterJob_MembersInjector(Provider<QueueProblem> queueProblemProvider) {
    this.queueProblemProvider = queueProblemProvider;
  }

  public static MembersInjector<TemplatePrinterJob> create(Provider<QueueProblem> queueProblemProvider) {
    return new TemplatePrinterJob_MembersInjector(queueProblemProvider);
  }

  @Override
  public void injectMembers(TemplatePrinterJob instance) {
    // Each call asks the provider again, so jobs share one QueueProblem only if the provider
    // returns a shared one.
    injectQueueProblem(instance, queueProblemProvider.get());
  }

  /**
   * Static entry that sets the queue without an injector; it must stay in the job's package to
   * reach the field.
   */
  public static void injectQueueProblem(TemplatePrinterJob instance, QueueProblem queueProblem) {
    instance.queueProblem = queueProblem;
  }
}
