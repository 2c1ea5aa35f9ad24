/*
 * Binds UpdateManager in QueueScope, so a component of that scope builds it once from the
 * application and Connector and reuses it.
 */
package ru.torteza.pay.update;

import dagger.Module;
import dagger.Provides;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.scopes.QueueScope;
import ru.torteza.pay.srv.Connector;

@Module
public class UpdateManagerModule {

    @Provides
    @QueueScope
    UpdateManager provideUpdateManager(BaseApplication app, Connector connector) {
        return new UpdateManager(app, connector);
    }
}
