/*
 * Each injectMembers call takes one PointParams from the provider and assigns it to the fragment.
 * The static injectPointParams does the same assignment with a value the caller already holds.
 */
package ru.torteza.pay.gui.balance;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.PointParams;

/**
 * Dagger member injector for BalanceFragment. It writes the package-private pointParams field directly.
 */
public final class BalanceFragment_MembersInjector implements MembersInjector<BalanceFragment> {
  private final Provider<PointParams> pointParamsProvider;

  public BalanceFragment_MembersInjector(Provider<PointParams> pointParamsProvider) {
    this.pointParamsProvider = pointParamsProvider;
  }

  public static MembersInjector<BalanceFragment> create(Provider<PointParams> pointParamsProvider) {
    return new BalanceFragment_MembersInjector(pointParamsProvider);
  }

  @Override
  public void injectMembers(BalanceFragment instance) {
    // get() is called once per injection, so whether two fragments receive the same PointParams
    // depends on how the provider is scoped.
    injectPointParams(instance, pointParamsProvider.get());
  }

  public static void injectPointParams(BalanceFragment instance, PointParams pointParams) {
    instance.pointParams = pointParams;
  }
}
