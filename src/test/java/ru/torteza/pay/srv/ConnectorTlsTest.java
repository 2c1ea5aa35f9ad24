/*
 * Builds the app's HttpRetrofitConnector against a fresh TlsStandIn for each test and pings it
 * over TLS. TlsStandIn sets the port property so that the app's server id points at it. The first
 * test checks three things: the reply's result code is returned, the balance_lock header reaches
 * handleBalanceLock as a number, and the query carries the method and hardware id. The second test
 * checks that a 500 status raises ConnectorException.
 */
package ru.torteza.pay.srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.retrofit.connector.HttpRetrofitConnector;

/**
 * The connector reaches an https server with the stand-in's certificate through the server
 * setting and the app's trust store.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorTlsTest {
    private TlsStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new TlsStandIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * lock is a one-element array so the anonymous listener can record the code it is given; 42 is
     * the hardware id that the first test finds in the query as hdw-id=42.
     */
    private Connector connector(final int[] lock) {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        return new HttpRetrofitConnector(new Connector.HttpConnectorListener() {
            @Override
            public long getReferencesMaxVersion() {
                return 0;
            }

            @Override
            public void handleBalanceLock(int code) {
                lock[0] = code;
            }
        }, app, app.getServerId(), 42, "2.2.6");
    }

    @Test
    public void pingReachesServerOverTrustedTls() throws Exception {
        server.body = "{\"result\":16}";
        // The header text "2" must arrive at handleBalanceLock as the int 2.
        server.balanceLock = "2";
        int[] lock = new int[1];

        assertEquals(16, connector(lock).ping());
        assertEquals(2, lock[0]);
        // The query text is the assertion message, so a failure shows what was actually sent.
        assertTrue(server.query, server.query.contains("method=ping") && server.query.contains("hdw-id=42"));
    }

    @Test
    public void httpErrorIsConnectorException() {
        server.status = 500;
        try {
            connector(new int[1]).ping();
            fail();
        } catch (ConnectorException expected) {
            // the reply is not 200
        }
    }
}
