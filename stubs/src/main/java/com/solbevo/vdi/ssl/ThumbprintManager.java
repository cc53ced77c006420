/*
 * Stand-in for the host: the store of accepted certificate thumbprints; the default is the desktop
 * controller's directory-backed manager, installed on first use as the host does.
 */
package com.solbevo.vdi.ssl;

public abstract class ThumbprintManager {

    private static volatile ThumbprintManager defaultManager;

    public static synchronized ThumbprintManager getDefault() {
        if (defaultManager == null) {
            defaultManager = new com.solbevo.vdi.desktopcontroller.LdapThumbprintManager();
        }
        return defaultManager;
    }

    /** Remembers the accepted thumbprint (hex, any case, colons allowed) for host:port. */
    public abstract void putThumbprint(String host, int port, String thumbprint);

    public abstract String getThumbprint(String host, int port);

    static String normalise(String thumbprint) {
        return thumbprint == null ? null : thumbprint.replace(":", "").toLowerCase();
    }
}
