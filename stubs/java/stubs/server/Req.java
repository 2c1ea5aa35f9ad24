/*
 * Part of the stand-in payment server (see PayServer): one request's query parameters.
 */
package stubs.server;

import java.util.Map;

class Req {

    final Map<String, String> p;
    /** Host:port the client called, for URLs handed back to it. */
    final String host;

    Req(Map<String, String> p, String host) {
        this.p = p;
        this.host = host;
    }

    String str(String name) {
        String v = p.get(name);
        if (v == null) {
            throw new IllegalArgumentException("Missing parameter " + name);
        }
        return v;
    }

    String opt(String name) {
        return p.get(name);
    }

    long lng(String name) {
        return Long.parseLong(str(name).trim());
    }

    int integer(String name) {
        return Integer.parseInt(str(name).trim());
    }

    boolean bool(String name) {
        return Boolean.parseBoolean(p.get(name));
    }
}
