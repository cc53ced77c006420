/*
 * Stand-in for the host: the store of accepted certificate thumbprints; the default is the desktop
 * controller's directory-backed manager, installed on first use as the host does.
 */
package com.solbevo.vdi.ssl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbprintManager {

    private static volatile ThumbprintManager defaultManager;

    private final Map<String, String> thumbprints = new ConcurrentHashMap<>();

    public static synchronized ThumbprintManager getDefault() {
        if (defaultManager == null) {
            defaultManager = new com.solbevo.vdi.desktopcontroller.LdapThumbprintManager();
        }
        return defaultManager;
    }

    public static void setDefault(ThumbprintManager manager) {
        defaultManager = manager;
    }

    /** Remembers the accepted thumbprint (hex, any case, colons allowed) for host:port. */
    public void putThumbprint(String host, int port, String thumbprint) {
        thumbprints.put(host.toLowerCase() + ":" + port, normalise(thumbprint));
    }

    public String getThumbprint(String host, int port) {
        return host == null ? null : thumbprints.get(host.toLowerCase() + ":" + port);
    }

    static String normalise(String thumbprint) {
        return thumbprint == null ? null : thumbprint.replace(":", "").toLowerCase();
    }
}
