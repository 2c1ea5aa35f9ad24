/*
 * Builds a new PointParams on every get() call; one stateless factory instance, returned by
 * create(), serves every caller.
 */
package ru.torteza.pay.app;

import dagger.internal.Factory;

public final class PointParams_Factory implements Factory<PointParams> {
  private static final PointParams_Factory INSTANCE = new PointParams_Factory();

  @Override
  public PointParams get() {
    return new PointParams();
  }

  public static PointParams_Factory create() {
    return INSTANCE;
  }
}
