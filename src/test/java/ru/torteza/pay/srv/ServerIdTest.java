/*
 * Checks how ServerId picks its URL and ports from the build settings and from the host and port
 * system properties. clearSetting removes both properties after each test, so one test's setting
 * does not carry into the next.
 */
package ru.torteza.pay.srv;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import ru.torteza.pay.BuildConfig;

public class ServerIdTest {

    @After
    public void clearSetting() {
        System.clearProperty(ServerId.HOST_PROPERTY);
        System.clearProperty(ServerId.PORT_PROPERTY);
    }

    @Test
    public void builtInHostIsReplacedByLocalServer() {
        ServerId id = new ServerId("pay", BuildConfig.HOST, BuildConfig.HTTPPORT, BuildConfig.HTTPSPORT);

        // With neither property set, the built-in host gives the loopback address, https port 8443
        // and http port 80.
        assertEquals("https://127.0.0.1/mobile/json", id.getUrl());
        assertEquals(8443, id.getHttpsPort());
        assertEquals(80, id.getHttpPort());
    }

    @Test
    public void settingPicksHostAndHttpsPort() {
        // Both settings are strings: the host replaces the one in the URL, and the port text
        // "18443" is parsed into the https port.
        System.setProperty(ServerId.HOST_PROPERTY, "localhost");
        System.setProperty(ServerId.PORT_PROPERTY, "18443");

        ServerId id = new ServerId("pay", BuildConfig.HOST, BuildConfig.HTTPPORT, BuildConfig.HTTPSPORT);

        assertEquals("https://localhost/mobile/json", id.getUrl());
        assertEquals(18443, id.getHttpsPort());
    }
}
