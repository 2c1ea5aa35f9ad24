/*
 * Fills the pointParams field of a PaymentFragment. create keeps a PointParams provider, and
 * injectMembers takes one value from it per call and passes it to injectPointParams. Callers that
 * already hold a value can call injectPointParams directly.
 */
package ru.torteza.pay.gui.payments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.PointParams;

/**
 * Dagger member injector for PaymentFragment. It writes the package-private pointParams field directly.
 */
public final class PaymentFragment_MembersInjector implements MembersInjector<PaymentFragment> {
  private final Provider<PointParams> pointParamsProvider;

  public PaymentFragment_MembersInjector(Provider<PointParams> pointParamsProvider) {
    this.pointParamsProvider = pointParamsProvider;
  }

  public static MembersInjector<PaymentFragment> create(Provider<PointParams> pointParamsProvider) {
    return new PaymentFragment_MembersInjector(pointParamsProvider);
  }

  /**
   * This must run before the fragment reads pointParams, because until then the field stays null.
   */
  @Override
  public void injectMembers(PaymentFragment instance) {
    injectPointParams(instance, pointParamsProvider.get());
  }

  public static void injectPointParams(PaymentFragment instance, PointParams pointParams) {
    instance.pointParams = pointParams;
  }
}
