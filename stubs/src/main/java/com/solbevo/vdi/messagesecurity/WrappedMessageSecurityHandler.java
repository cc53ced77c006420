/*
 * Stand-in for the host's wrapper around a message security handler: hands every call on to it.
 */
package com.solbevo.vdi.messagesecurity;

import java.security.PublicKey;

public class WrappedMessageSecurityHandler implements MessageSecurityHandler {

    private final MessageSecurityHandler handler;

    public WrappedMessageSecurityHandler(MessageSecurityHandler handler) {
        this.handler = handler;
    }

    @Override
    public MSSecMode getMode() {
        return handler.getMode();
    }

    @Override
    public boolean verify(byte[] data, byte[] signature, PublicKey key) throws MessageSecurityException {
        return handler.verify(data, signature, key);
    }
}
