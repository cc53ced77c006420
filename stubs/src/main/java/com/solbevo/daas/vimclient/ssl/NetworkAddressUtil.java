/*
 * Stand-in for the host: parsing of host, port and URL text.
 */
package com.solbevo.daas.vimclient.ssl;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

public class NetworkAddressUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private NetworkAddressUtil() {
    }

    /** The text must carry a scheme, e.g. https://host:443. */
    public static URI getURIWithScheme(String text) throws URISyntaxException {
        URI uri = new URI(text.trim());
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new URISyntaxException(text, "scheme and host required");
        }
        return uri;
    }

    /** The text is host[:port] without a scheme; the given scheme is put in front to parse it. */
    public static URI getURIWithoutScheme(String text, String scheme) throws URISyntaxException {
        if (text.contains("://")) {
            throw new URISyntaxException(text, "no scheme expected");
        }
        return getURIWithScheme(scheme + "://" + text.trim());
    }

    public static URI getURIWithOptionalScheme(String text, String defaultScheme) throws URISyntaxException {
        return text.contains("://") ? getURIWithScheme(text) : getURIWithoutScheme(text, defaultScheme);
    }

    /** The host without IPv6 brackets. */
    public static String getHostStringFromURI(URI uri) {
        String host = uri.getHost();
        if (host != null && host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        }
        return host;
    }

    public static boolean checkPortRange(int port, boolean allowZero) {
        return port <= 65535 && (port > 0 || (allowZero && port == 0));
    }

    public static boolean isIPv4Address(String text) {
        return text != null && IPV4.matcher(text).matches();
    }

    public static boolean isIPv6Address(String text) {
        if (text == null || !text.contains(":") || !text.matches("[0-9a-fA-F:.%\\[\\]a-zA-Z0-9]+")) {
            return false;
        }
        try {
            return InetAddress.getByName(text) instanceof Inet6Address;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /** IPv4 only unless the JVM prefers IPv6 addresses. */
    public static boolean isIPv4Only() {
        return !Boolean.getBoolean("java.net.preferIPv6Addresses");
    }
}
