/*
 * Stand-in for the host's message security handler, which signs and checks the messages between
 * the host's components; the stand-in's components exchange no signed messages.
 */
package com.solbevo.vdi.messagesecurity;

public interface MessageSecurityHandler {

    /** How strictly messages between the host's components are signed. */
    enum MSSecMode {
        OFF, MIXED, ON, ENHANCED
    }
}
