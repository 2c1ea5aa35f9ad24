/*
 * Sets the pointParams field of a LocalHttpConnectorListener from a provider. The component calls
 * the static injectPointParams directly with its own shared instance.
 */
package ru.torteza.pay.app;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger member injector for BaseApplication.LocalHttpConnectorListener. It writes the package-private pointParams field directly.
 */
public final class BaseApplication_LocalHttpConnectorListener_MembersInjector implements MembersInjector<BaseApplication.LocalHttpConnectorListener> {
  /**
   * Asked once per injectMembers call; whether the result is new or shared depends on the
   * provider.
   */
  private final Provider<PointParams> pointParamsProvider;

  public BaseApplication_LocalHttpConnectorListener_MembersInjector(Provider<PointParams> pointParamsProvider) {
    this.pointParamsProvider = pointParamsProvider;
  }

  public static MembersInjector<BaseApplication.LocalHttpConnectorListener> create(Provider<PointParams> pointParamsProvider) {
    return new BaseApplication_LocalHttpConnectorListener_MembersInjector(pointParamsProvider);
  }

  @Override
  public void injectMembers(BaseApplication.LocalHttpConnectorListener instance) {
    injectPointParams(instance, pointParamsProvider.get());
  }

  /**
   * Static, so a component can inject without creating this injector.
   */
  public static void injectPointParams(BaseApplication.LocalHttpConnectorListener instance, PointParams pointParams) {
    instance.pointParams = pointParams;
  }
}
