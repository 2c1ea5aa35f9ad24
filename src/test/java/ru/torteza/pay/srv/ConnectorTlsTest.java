package ru.torteza.pay.srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
    private HttpsServer server;
    private volatile int status;
    private volatile String query;

    @Before
    public void startServer() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream("stubs/data/server.p12");
        ks.load(in, "changeit".toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/mobile/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                query = ex.getRequestURI().getRawQuery();
                byte[] body = "{\"result\":16}".getBytes("UTF-8");
                ex.getResponseHeaders().add("balance_lock", "2");
                ex.sendResponseHeaders(status, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        System.setProperty(ServerId.PORT_PROPERTY, Integer.toString(server.getAddress().getPort()));
        status = 200;
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(ServerId.PORT_PROPERTY);
    }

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
        int[] lock = new int[1];

        assertEquals(16, connector(lock).ping());
        assertEquals(2, lock[0]);
        assertTrue(query, query.contains("method=ping") && query.contains("hdw-id=42"));
    }

    @Test
    public void httpErrorIsConnectorException() {
        status = 500;
        try {
            connector(new int[1]).ping();
            fail();
        } catch (ConnectorException expected) {
            // the reply is not 200
        }
    }
}
