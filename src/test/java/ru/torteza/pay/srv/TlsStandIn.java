/*
 * Runs an https server from the JDK's com.sun.net.httpserver on a free loopback port, with a key
 * loaded from a PKCS12 file. It answers every request under /mobile/ with the status, body and
 * optional balance_lock header held in its public fields. The constructor publishes the chosen
 * port in the ServerId port property and stop clears it. So the server must be created before code
 * that reads that property and stopped after it.
 */
package ru.torteza.pay.srv;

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

/**
 * An https server with the stand-in server's key that answers every request with one reply; the
 * server setting (pay.server.port) points the app at it while it runs.
 */
public class TlsStandIn implements HttpHandler {
    private final HttpsServer server;
    /**
     * Volatile because tests write these fields on their own thread and the server's handler
     * thread reads them; query goes the other way, written by the handler and read by tests.
     */
    public volatile int status = 200;
    public volatile String body = "{\"result\":0}";
    public volatile String balanceLock;
    public volatile String query;

    public TlsStandIn() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream("stubs/data/server.p12");
        ks.load(in, "changeit".toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and random source leave SSLContext to its defaults; only the key
        // managers matter, since this side presents the certificate.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, read back below through getAddress.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/mobile/", this);
        server.start();
        System.setProperty(ServerId.PORT_PROPERTY, Integer.toString(server.getAddress().getPort()));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        query = ex.getRequestURI().getRawQuery();
        byte[] bytes = body.getBytes("UTF-8");
        if (balanceLock != null) {
            ex.getResponseHeaders().add("balance_lock", balanceLock);
        }
        // The length sent is the byte count of the UTF-8 body, not its character count, so
        // non-ASCII bodies are sized correctly.
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges to finish.
        server.stop(0);
        System.clearProperty(ServerId.PORT_PROPERTY);
    }
}
