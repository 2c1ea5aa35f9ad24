/*
 * Sets MenuTask's connector field from a provider. injectMembers takes a value from the provider
 * on each call and passes it to the static injectConnector, which can also be called on its own to
 * set the field on a given task.
 */
package ru.torteza.pay.gui.menu;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.srv.Connector;

/**
 * Dagger member injector for MenuTask. It writes the package-private connector field directly.
 */
public final class MenuTask_MembersInjector implements MembersInjector<MenuTask> {
  private final Provider<Connector> connectorProvider;

  public MenuTask_MembersInjector(Provider<Connector> connectorProvider) {
    this.connectorProvider = connectorProvider;
  }

  public static MembersInjector<MenuTask> create(Provider<Connector> connectorProvider) {
    return new MenuTask_MembersInjector(connectorProvider);
  }

  @Override
  public void injectMembers(MenuTask instance) {
    injectConnector(instance, connectorProvider.get());
  }

  public static void injectConnector(MenuTask instance, Connector connector) {
    instance.connector = connector;
  }
}
