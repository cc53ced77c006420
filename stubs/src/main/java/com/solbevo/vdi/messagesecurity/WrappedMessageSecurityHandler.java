/*
 * Stand-in for the host's wrapper around a message security handler.
 */
package com.solbevo.vdi.messagesecurity;

public class WrappedMessageSecurityHandler implements MessageSecurityHandler {

    public WrappedMessageSecurityHandler(MessageSecurityHandler handler) {
    }
}
