/*
 * Stand-in for the host's event severities.
 */
package com.solbevo.vdi.events.enums;

public enum EventSeverity {
    INFO, WARNING, ERROR
}
