/*
 * Tells Dagger how to build the queue agent and the problem reporter; under @QueueScope a
 * component builds each of them at most once and then reuses it.
 */
package ru.torteza.pay.app.queue;

import dagger.Module;
import dagger.Provides;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.scopes.QueueScope;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.srv.Connector;

@Module
public class QueueModule {

    @Provides
    @QueueScope
    QueueAgent provideQueueAgent(BaseApplication app, Connector connector, Store store) {
        return new QueueAgent(app, connector, store);
    }

    @Provides
    @QueueScope
    QueueProblem provideQueueProblem(Connector connector) {
        return new QueueProblem(connector);
    }
}
