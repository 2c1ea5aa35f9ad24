/*
 * Sets BaseMenuFragment's updateManager field from an UpdateManager provider. injectMembers
 * fetches a value on each call and hands it to the static injectUpdateManager, which can also be
 * used without an injector. The field must stay non-private in this package for the write to
 * compile.
 */
package ru.torteza.pay.gui.menu;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.update.UpdateManager;

/**
 * Dagger member injector for BaseMenuFragment. It writes the package-private updateManager field directly.
 */
public final class BaseMenuFragment_MembersInjector implements MembersInjector<BaseMenuFragment> {
  private final Provider<UpdateManager> updateManagerProvider;

  public BaseMenuFragment_MembersInjector(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  public static MembersInjector<BaseMenuFragment> create(Provider<UpdateManager> updateManagerProvider) {
    return new BaseMenuFragment_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(BaseMenuFragment instance) {
    // The provider is asked again for each fragment injected.
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  public static void injectUpdateManager(BaseMenuFragment instance, UpdateManager updateManager) {
    instance.updateManager = updateManager;
  }
}
