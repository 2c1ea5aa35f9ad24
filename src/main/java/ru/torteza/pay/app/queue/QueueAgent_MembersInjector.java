/*
 * Fills the updateManager field of a QueueAgent that already exists, and asks the provider for a
 * value each time it injects.
 */
package ru.torteza.pay.app.queue;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.update.UpdateManager;

/**
 * Dagger member injector for QueueAgent. It writes the package-private updateManager field directly.
 */
public final class QueueAgent_MembersInjector implements MembersInjector<QueueAgent> {
  private final Provider<UpdateManager> updateManagerProvider;

  public QueueAgent_MembersInjector(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  public static MembersInjector<QueueAgent> create(Provider<UpdateManager> updateManagerProvider) {
    return new QueueAgent_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(QueueAgent instance) {
    // The provider is asked anew on every call, so whether agents share one UpdateManager depends
    // on how that provider is scoped.
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  /**
   * Static so a caller that already holds an UpdateManager can set the field without a provider;
   * any earlier value of the field is overwritten.
   */
  public static void injectUpdateManager(QueueAgent instance, UpdateManager updateManager) {
    instance.updateManager = updateManager;
  }
}
