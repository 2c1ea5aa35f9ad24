/*
 * Implements PointParamsComponent. One memoizing provider of PointParams is built at construction,
 * and each inject method hands that instance to the target's static injector. The builder takes no
 * arguments, so building is just construction plus initialize. Each component built has its own
 * PointParams, shared only among the objects that this component injects.
 */
package ru.torteza.pay.app;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import ru.torteza.pay.gui.balance.BalanceFragment;
import ru.torteza.pay.gui.balance.BalanceFragment_MembersInjector;
import ru.torteza.pay.gui.common.EntryFragment;
import ru.torteza.pay.gui.common.EntryFragment_MembersInjector;
import ru.torteza.pay.gui.payments.PaymentFragment;
import ru.torteza.pay.gui.payments.PaymentFragment_MembersInjector;
import ru.torteza.pay.gui.payments.paymentview.PaymentViewFragment;
import ru.torteza.pay.gui.payments.paymentview.PaymentViewFragment_MembersInjector;

public final class DaggerPointParamsComponent implements PointParamsComponent {
  /**
   * Assigned once in initialize, before any inject method can be called.
   */
  private Provider<PointParams> pointParamsProvider;

  private DaggerPointParamsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * DoubleCheck wraps the factory so the first get creates the PointParams, and later calls from
   * any thread return that same object.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Singleton: every injected screen and the connector listener share one PointParams.
    this.pointParamsProvider = DoubleCheck.provider(PointParams_Factory.create());
  }

  /**
   * The overload is chosen by the argument's static type, so a subclass of a listed fragment is
   * injected as that fragment.
   */
  @Override
  public void inject(BaseApplication.LocalHttpConnectorListener listener) {
    injectLocalHttpConnectorListener(listener);
  }

  @Override
  public void inject(BalanceFragment fragment) {
    injectBalanceFragment(fragment);
  }

  @Override
  public void inject(EntryFragment fragment) {
    injectEntryFragment(fragment);
  }

  @Override
  public void inject(PaymentFragment fragment) {
    injectPaymentFragment(fragment);
  }

  @Override
  public void inject(PaymentViewFragment fragment) {
    injectPaymentViewFragment(fragment);
  }

  /**
   * Each private injector returns its argument after setting pointParams; the public inject
   * methods ignore that return value.
   */
  private BaseApplication.LocalHttpConnectorListener injectLocalHttpConnectorListener(
      BaseApplication.LocalHttpConnectorListener instance) {
    BaseApplication_LocalHttpConnectorListener_MembersInjector.injectPointParams(instance,
        pointParamsProvider.get());
    return instance;
  }

  private BalanceFragment injectBalanceFragment(BalanceFragment instance) {
    BalanceFragment_MembersInjector.injectPointParams(instance, pointParamsProvider.get());
    return instance;
  }

  private EntryFragment injectEntryFragment(EntryFragment instance) {
    EntryFragment_MembersInjector.injectPointParams(instance, pointParamsProvider.get());
    return instance;
  }

  private PaymentFragment injectPaymentFragment(PaymentFragment instance) {
    PaymentFragment_MembersInjector.injectPointParams(instance, pointParamsProvider.get());
    return instance;
  }

  private PaymentViewFragment injectPaymentViewFragment(PaymentViewFragment instance) {
    PaymentViewFragment_MembersInjector.injectPointParams(instance, pointParamsProvider.get());
    return instance;
  }

  /**
   * There are no modules or instances to bind, so build needs nothing set first.
   */
  public static final class Builder {
    private Builder() {
    }

    public PointParamsComponent build() {
      return new DaggerPointParamsComponent(this);
    }
  }
}
