/*
 * Stand-in for the host's helper that shortens user names for logs and events.
 */
package com.solbevo.vdi.commonutils;

public final class Truncate {

    private static final int MAX_USER_NAME = 64;

    private Truncate() {
    }

    public static String truncateUserName(String userName) {
        if (userName == null || userName.length() <= MAX_USER_NAME) {
            return userName;
        }
        return userName.substring(0, MAX_USER_NAME) + "...";
    }
}
