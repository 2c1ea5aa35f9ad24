/*
 * Fills the pointParams field of a PaymentViewFragment. create keeps a PointParams provider, and
 * injectMembers takes one value per call and hands it to injectPointParams. Callers that already
 * hold a value can call injectPointParams directly.
 */
package ru.torteza.pay.gui.payments.paymentview;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.PointParams;

/**
 * Dagger member injector for PaymentViewFragment. It writes the package-private pointParams field directly.
 */
public final class PaymentViewFragment_MembersInjector implements MembersInjector<PaymentViewFragment> {
  private final Provider<PointParams> pointParamsProvider;

  public PaymentViewFragment_MembersInjector(Provider<PointParams> pointParamsProvider) {
    this.pointParamsProvider = pointParamsProvider;
  }

  public static MembersInjector<PaymentViewFragment> create(Provider<PointParams> pointParamsProvider) {
    return new PaymentViewFragment_MembersInjector(pointParamsProvider);
  }

  /**
   * Until this runs the fragment's pointParams field is null, so it must come before any use of
   * that field.
   */
  @Override
  public void injectMembers(PaymentViewFragment instance) {
    injectPointParams(instance, pointParamsProvider.get());
  }

  public static void injectPointParams(PaymentViewFragment instance, PointParams pointParams) {
    instance.pointParams = pointParams;
  }
}
