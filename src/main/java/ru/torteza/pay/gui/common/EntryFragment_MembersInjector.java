/*
 * Fills EntryFragment's pointParams. injectMembers pulls the value from the provider, while the
 * static injectPointParams lets a caller set it directly.
 */
package ru.torteza.pay.gui.common;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.PointParams;

/**
 * Dagger member injector for EntryFragment. It writes the package-private pointParams field directly.
 */
public final class EntryFragment_MembersInjector implements MembersInjector<EntryFragment> {
  private final Provider<PointParams> pointParamsProvider;

  public EntryFragment_MembersInjector(Provider<PointParams> pointParamsProvider) {
    this.pointParamsProvider = pointParamsProvider;
  }

  public static MembersInjector<EntryFragment> create(Provider<PointParams> pointParamsProvider) {
    return new EntryFragment_MembersInjector(pointParamsProvider);
  }

  @Override
  public void injectMembers(EntryFragment instance) {
    // There is one provider lookup per call; injecting twice into the same fragment replaces the
    // earlier value.
    injectPointParams(instance, pointParamsProvider.get());
  }

  public static void injectPointParams(EntryFragment instance, PointParams pointParams) {
    instance.pointParams = pointParams;
  }
}
