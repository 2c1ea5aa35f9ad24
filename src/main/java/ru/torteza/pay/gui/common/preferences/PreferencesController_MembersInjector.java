/*
 * Sets PreferencesController's queueAgent from a QueueAgent provider. create wraps the provider;
 * injectMembers asks it for a value on each call and passes it to the static injectQueueAgent,
 * which can also be called without an injector. The direct field write compiles only while the
 * field stays non-private in this package.
 */
package ru.torteza.pay.gui.common.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torteza.pay.app.queue.QueueAgent;

/**
 * Dagger member injector for PreferencesController. It writes the package-private queueAgent field directly.
 */
public final class PreferencesController_MembersInjector implements MembersInjector<PreferencesController> {
  private final Provider<QueueAgent> queueAgentProvider;

  public PreferencesController_MembersInjector(Provider<QueueAgent> queueAgentProvider) {
    this.queueAgentProvider = queueAgentProvider;
  }

  public static MembersInjector<PreferencesController> create(Provider<QueueAgent> queueAgentProvider) {
    return new PreferencesController_MembersInjector(queueAgentProvider);
  }

  @Override
  public void injectMembers(PreferencesController instance) {
    // The provider is asked again for each instance injected. Whether it returns the same
    // QueueAgent each time depends on how the binding is scoped.
    injectQueueAgent(instance, queueAgentProvider.get());
  }

  public static void injectQueueAgent(PreferencesController instance, QueueAgent queueAgent) {
    instance.queueAgent = queueAgent;
  }
}
