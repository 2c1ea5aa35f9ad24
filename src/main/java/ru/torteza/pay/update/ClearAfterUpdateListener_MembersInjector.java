/*
 * Sets queueProblem on a ClearAfterUpdateListener from a QueueProblem provider, one get per
 * injectMembers call, through the static injectQueueProblem. The listener calls
 * queueProblem.addError when it sees state 2, so injection has to happen before any failed update
 * reports to it, or that call would hit null.
 */
package ru.torteza.pay.update;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.queue.QueueProblem;

/**
 * Dagger member injector for ClearAfterUpdateListener. It writes the package-private queueProblem field directly.
 */
public final class ClearAfterUpdateListener_MembersInjector implements MembersInjector<ClearAfterUpdateListener> {
  private final Provider<QueueProblem> queueProblemProvider;

  public ClearAfterUpdateListener_MembersInjector(Provider<QueueProblem> queueProblemProvider) {
    this.queueProblemProvider = queueProblemProvider;
  }

  public static MembersInjector<ClearAfterUpdateListener> create(Provider<QueueProblem> queueProblemProvider) {
    return new ClearAfterUpdateListener_MembersInjector(queueProblemProvider);
  }

  @Override
  public void injectMembers(ClearAfterUpdateListener instance) {
    injectQueueProblem(instance, queueProblemProvider.get());
  }

  public static void injectQueueProblem(ClearAfterUpdateListener instance, QueueProblem queueProblem) {
    instance.queueProblem = queueProblem;
  }
}
