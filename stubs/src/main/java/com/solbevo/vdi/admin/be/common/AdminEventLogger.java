/*
 * Stand-in for the host's administrator event helper: the kinds of change an event reports.
 */
package com.solbevo.vdi.admin.be.common;

public final class AdminEventLogger {

    public enum ChangeType {
        ADD
    }

    private AdminEventLogger() {
    }
}
