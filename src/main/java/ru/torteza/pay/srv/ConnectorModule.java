/*
 * Builds the Connector from the values ConnectorDataModule supplies plus the BaseApplication;
 * @DataScope keeps one instance per scoped component instead of one per injection.
 */
package ru.torteza.pay.srv;

import dagger.Module;
import dagger.Provides;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.scopes.DataScope;
import ru.torteza.pay.srv.retrofit.connector.HttpRetrofitConnector;

@Module
public class ConnectorModule {

    @Provides
    @DataScope
    Connector providerConnector(Connector.HttpConnectorListener listener, BaseApplication app, ServerId serverId,
                                Long hdwId, String version) {
        return new HttpRetrofitConnector(listener, app, serverId, hdwId, version);
    }
}
