/*
 * Stand-in for the payment server (and its update store) that the app reaches through
 * ru.torteza.pay.srv.retrofit.connector.HttpRetrofitConnector: HTTPS with stubs/data/server.p12,
 * "POST /mobile/json?method=...&login=...&password=...", replies are slat.model.Response encoded by
 * the project's slat.io.JSonServerHandler, each with the balance_header and balance_lock headers.
 * State is kept in memory, seeded from stubs/data/server (see State). A small HTTP/1.1 server of
 * its own: the JDK's HttpsServer refuses (400) the request lines OkHttp sends, whose JSON query
 * values keep '{' and '}' unescaped.
 * Standalone: mvn -q compile exec:java -Dexec.mainClass=stubs.server.PayServer -Dexec.args=8443
 */
package stubs.server;

import com.google.gson.JsonParseException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import slat.io.JSonServerHandler;
import slat.io.JsonUtils;
import slat.io.WrongFormatException;

public class PayServer {

    /** Data folder; tests and the README command run in the project root. */
    static final File DATA = new File(System.getProperty("pay.stubs.data", "stubs/data"));

    private final ServerSocket server;
    private final ExecutorService pool;
    private final State state;
    private final Ops ops;
    private final UpdateFiles update;
    /** Open connections; stop() closes them, so clients see the server gone at once. */
    private final java.util.Set<Socket> open = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private PayServer(int port) throws Exception {
        state = new State(new File(DATA, "server"));
        ops = new Ops(state);
        update = new UpdateFiles(new File(DATA, "update"), state.updateLogin, state.updatePassword);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pass = "changeit".toCharArray();
        InputStream in = new FileInputStream(new File(DATA, "server.p12"));
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "pay-server");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(this::accept, "pay-server-accept");
        acceptor.start();
    }

    public static PayServer start(int port) {
        try {
            return new PayServer(port);
        } catch (Exception ex) {
            throw new IllegalStateException("Stand-in server did not start: " + ex, ex);
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ex) {
            // closing anyway
        }
        pool.shutdownNow();
        for (Socket socket : open) {
            try {
                socket.close();
            } catch (IOException ex) {
                // closing anyway
            }
        }
    }

    public static void main(String[] args) {
        PayServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Stand-in payment server on https://127.0.0.1:" + s.getPort() + "/mobile/json");
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                // Known to stop() before it is served; one the stopped pool refuses is closed.
                open.add(socket);
                try {
                    pool.execute(() -> serve(socket));
                } catch (RejectedExecutionException ex) {
                    open.remove(socket);
                    socket.close();
                }
            } catch (IOException ex) {
                // closed by stop()
            }
        }
    }

    /** Requests of one connection, kept alive until the client closes it. */
    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(120000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String[] req = line.split(" ");
                Map<String, String> headers = new HashMap<String, String>();
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int i = h.indexOf(':');
                    if (i > 0) {
                        headers.put(h.substring(0, i).trim().toLowerCase(Locale.US), h.substring(i + 1).trim());
                    }
                }
                long len = headers.containsKey("content-length") ? Long.parseLong(headers.get("content-length")) : 0;
                for (long k = 0; k < len && in.read() >= 0; k++) {
                    // the body is empty by contract
                }
                String target = req.length > 1 ? req[1] : "/";
                int q = target.indexOf('?');
                String path = q < 0 ? target : target.substring(0, q);
                Reply reply;
                if (path.equals("/mobile/json")) {
                    reply = json(q < 0 ? null : target.substring(q + 1), headers.get("host"));
                } else if (path.startsWith(UpdateFiles.PATH + "/")) {
                    reply = update.handle(path, headers);
                } else {
                    reply = new Reply(404, new byte[0]);
                }
                write(out, reply, "HEAD".equals(req[0]));
                if ("close".equalsIgnoreCase(headers.get("connection")) || line.endsWith("HTTP/1.0")) {
                    break;
                }
            }
        } catch (IOException ex) {
            // the client went away
        } finally {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ex) {
                // closed
            }
        }
    }

    private Reply json(String query, String host) {
        Map<String, String> p = parseQuery(query);
        StringBuilder out = new StringBuilder();
        JSonServerHandler h = new JSonServerHandler(out, null);
        Reply reply = new Reply(200, null);
        synchronized (state) {
            try {
                ops.run(p.get("method"), new Req(p, host), h);
            } catch (WrongFormatException | JsonParseException | IllegalArgumentException bad) {
                out.setLength(0);
                h.process(Ops.WRONG_DATA);
            } catch (Exception fail) {
                fail.printStackTrace();
                out.setLength(0);
                h.process(Ops.INTERNAL);
            }
            reply.headers.put("balance_header", JsonUtils.createGson().toJson(state.balanceHeader()));
            reply.headers.put("balance_lock", Integer.toString(state.balanceLock()));
        }
        reply.headers.put("Content-Type", "application/json; charset=utf-8");
        reply.body = out.toString().getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    private static void write(OutputStream out, Reply r, boolean head) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(r.code).append(' ').append(reason(r.code)).append("\r\n");
        for (Map.Entry<String, String> e : r.headers.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        sb.append("Content-Length: ").append(r.body.length).append("\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            out.write(r.body);
        }
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200:
                return "OK";
            case 206:
                return "Partial Content";
            case 401:
                return "Unauthorized";
            default:
                return "Not Found";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Percent-decodes only: OkHttp leaves '+' literal in query values. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> res = new HashMap<String, String>();
        if (raw == null) {
            return res;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                res.put(decode(pair), "");
            } else {
                res.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
        return res;
    }

    private static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            if (s.charAt(i) == '%' && i + 2 < s.length()) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                int j = s.indexOf('%', i + 1);
                j = j < 0 ? s.length() : j;
                byte[] b = s.substring(i, j).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
                i = j;
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A reply: status, headers and body. */
    static class Reply {
        final int code;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body;

        Reply(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }
}
