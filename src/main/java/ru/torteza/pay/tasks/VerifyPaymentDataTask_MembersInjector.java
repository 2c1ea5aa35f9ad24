/*
 * Fills the conn field of a VerifyPaymentDataTask: the provider is kept at construction, each
 * injectMembers call takes one Connector from it, and the static injectConn performs the write, so
 * it also serves callers that already hold a Connector.
 */
package ru.torteza.pay.tasks;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for VerifyPaymentDataTask. It writes the package-private conn field directly.
 */
public final class VerifyPaymentDataTask_MembersInjector implements MembersInjector<VerifyPaymentDataTask> {
  private final Provider<Connector> connProvider;

  public VerifyPaymentDataTask_MembersInjector(Provider<Connector> connProvider) {
    this.connProvider = connProvider;
  }

  public static MembersInjector<VerifyPaymentDataTask> create(Provider<Connector> connProvider) {
    return new VerifyPaymentDataTask_MembersInjector(connProvider);
  }

  @Override
  public void injectMembers(VerifyPaymentDataTask instance) {
    injectConn(instance, connProvider.get());
  }

  public static void injectConn(VerifyPaymentDataTask instance, Connector conn) {
    instance.conn = conn;
  }
}
