package ru.torteza.pay.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import ru.torteza.pay.app.Logger;

public class NetworkUtils {

    private NetworkUtils() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * The first non-loopback address of the device's network interfaces, IPv4 or IPv6 as asked,
     * e.g. "192.168.1.20"; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
                        String host = addr.getHostAddress();
                        // An IPv6 address may carry the interface as "%wlan0"; it is not part of
                        // the address.
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.e("Get IP address error", ex);
        }
        return "";
    }
}
