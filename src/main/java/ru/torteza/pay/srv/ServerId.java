package ru.torteza.pay.srv;

import java.net.URI;

/**
 * The server the app talks to. The host of the given URL is replaced by the system property
 * "pay.server.host" (default 127.0.0.1) and the https port by "pay.server.port" (default: the given
 * https port), so the address built into the app is never contacted.
 */
public class ServerId {
    public static final String HOST_PROPERTY = "pay.server.host";
    public static final String PORT_PROPERTY = "pay.server.port";

    private final String name;
    private final String url;
    private final int httpPort;
    private final int httpsPort;

    public ServerId(String name, String url, Integer httpPort, Integer httpsPort) {
        this.name = name;
        this.url = replaceHost(url, System.getProperty(HOST_PROPERTY, "127.0.0.1"));
        this.httpPort = httpPort;
        String port = System.getProperty(PORT_PROPERTY);
        this.httpsPort = port == null || port.isEmpty() ? httpsPort : Integer.parseInt(port);
    }

    private static String replaceHost(String url, String host) {
        String given = URI.create(url).getHost();
        int at = url.indexOf(given);
        return url.substring(0, at) + host + url.substring(at + given.length());
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getHttpsPort() {
        return httpsPort;
    }
}
