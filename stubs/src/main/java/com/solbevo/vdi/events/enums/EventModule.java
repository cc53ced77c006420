/*
 * Stand-in for the host's event modules: the part of the server that sends an event.
 */
package com.solbevo.vdi.events.enums;

public enum EventModule {
    Rest
}
