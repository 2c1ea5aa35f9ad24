package ru.torteza.pay.app;

import dagger.BindsInstance;
import dagger.Component;

import ru.torteza.pay.db.DbComponent;
import ru.torteza.pay.srv.ConnectorComponent;

/**
 * Root component: binds only the application; the server-bound graphs are its subcomponents.
 */
@Component
public interface AppComponent {

    DbComponent.Builder dbComponentBuilder();

    ConnectorComponent.Builder connectorComponentBuilder();

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(BaseApplication application);

        AppComponent build();
    }
}
