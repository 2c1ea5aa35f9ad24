package ru.torteza.pay.srv;

import dagger.Module;
import dagger.Provides;

/**
 * The values a Connector is built from: the listener for reply headers, the server, the hardware
 * id (request param "hdw-id") and the app version (request param "version").
 */
@Module
public class ConnectorDataModule {
    private final Connector.HttpConnectorListener listener;
    private final ServerId serverId;
    private final long hdwId;
    private final String version;

    public ConnectorDataModule(Connector.HttpConnectorListener listener, ServerId serverId, long hdwId,
                               String version) {
        this.listener = listener;
        this.serverId = serverId;
        this.hdwId = hdwId;
        this.version = version;
    }

    @Provides
    Connector.HttpConnectorListener provideListener() {
        return listener;
    }

    @Provides
    ServerId provideServerId() {
        return serverId;
    }

    @Provides
    Long provideHdwId() {
        return hdwId;
    }

    @Provides
    String provideVersion() {
        return version;
    }
}
