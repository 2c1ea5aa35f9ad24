/*
 * Hands an UpdateManager to an existing EntryController. injectMembers asks the provider for it,
 * and injectUpdateManager stores a given instance straight into the field.
 */
package ru.torteza.pay.gui.common;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.update.UpdateManager;

/**
 * Dagger member injector for EntryController. It writes the package-private updateManager field directly.
 */
public final class EntryController_MembersInjector implements MembersInjector<EntryController> {
  private final Provider<UpdateManager> updateManagerProvider;

  public EntryController_MembersInjector(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  public static MembersInjector<EntryController> create(Provider<UpdateManager> updateManagerProvider) {
    return new EntryController_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(EntryController instance) {
    // The provider is asked anew on each injection; whether the manager is shared comes from the
    // provider's scope, not from this class.
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  public static void injectUpdateManager(EntryController instance, UpdateManager updateManager) {
    instance.updateManager = updateManager;
  }
}
