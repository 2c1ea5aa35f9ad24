/*
 * Fills the connector of a UniversalLoader from a Connector provider. The loader's constructor
 * triggers this through the component manager, so the field is set before loadInBackground hands
 * it to LoaderUtils.sendRequest.
 */
package ru.torteza.pay.loaders;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for UniversalLoader. It writes the package-private connector field directly.
 */
public final class UniversalLoader_MembersInjector implements MembersInjector<UniversalLoader> {
  private final Provider<Connector> connectorProvider;

  public UniversalLoader_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<UniversalLoader> create(Provider<Connector> connectorProvider) {
    return new UniversalLoader_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(UniversalLoader instance) {
    // A Connector is fetched for each loader injected, since every loader is a new object.
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(UniversalLoader instance, Connector connector) {
    instance.connector = connector;
  }
}
