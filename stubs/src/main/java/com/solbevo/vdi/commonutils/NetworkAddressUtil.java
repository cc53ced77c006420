/*
 * Stand-in for the host's network address helpers: URIs with or without a scheme, ports, and IPv4/IPv6 forms.
 */
package com.solbevo.vdi.commonutils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

public final class NetworkAddressUtil {

    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");

    private NetworkAddressUtil() {
    }

    /** The URI of an address that must carry its scheme (e.g. https://host:443/path). */
    public static URI getURIWithScheme(String address) throws URISyntaxException {
        URI uri = new URI(address);
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new URISyntaxException(address, "a scheme and a host are needed");
        }
        return uri;
    }

    /** The URI of an address given without a scheme (host:port), read with the given scheme. */
    public static URI getURIWithoutScheme(String address, String scheme) throws URISyntaxException {
        return getURIWithScheme(scheme + "://" + address);
    }

    public static URI getURIWithOptionalScheme(String address, String defaultScheme) throws URISyntaxException {
        return address.contains("://") ? getURIWithScheme(address) : getURIWithoutScheme(address, defaultScheme);
    }

    public static String getHostStringFromURI(URI uri) {
        return uri.getHost();
    }

    public static boolean checkPortRange(int port, boolean zeroNotAllowed) {
        return port <= 65535 && (zeroNotAllowed ? port > 0 : port >= 0);
    }

    public static int getPortFromString(String port, int defaultPort) {
        try {
            return port == null ? defaultPort : Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return defaultPort;
        }
    }

    public static boolean isIPv4Address(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    public static boolean isIPv6Address(String address) {
        return address != null && address.contains(":") && address.matches("\\[?[0-9a-fA-F:.]+]?");
    }

    /** The stand-in's addresses are IPv4 (so it prefers no IPv6 either). */
    public static boolean isIPv4Only() {
        return true;
    }

    public static boolean isIPv6Only() {
        return false;
    }

    public static boolean isIPv6Preferred() {
        return false;
    }

    /** host:port, the host in brackets when it is an IPv6 address. */
    public static String buildSocketAddressString(String host, int port) {
        return (isIPv6Address(host) && !host.startsWith("[") ? "[" + host + "]" : host) + ":" + port;
    }

    public static String buildURIString(String protocol, String host, int port) {
        return buildURIString(protocol, host, port, null);
    }

    public static String buildURIString(String protocol, String host, int port, String path) {
        return protocol + "://" + buildSocketAddressString(host, port) + (path == null ? "" : path);
    }
}
