/*
 * Stand-in for the host's message security handler: checks signatures made with a sender's key.
 */
package com.solbevo.vdi.messagesecurity;

import java.security.PublicKey;

public interface MessageSecurityHandler {

    /** How strictly messages between the host's components are signed. */
    enum MSSecMode {
        OFF, MIXED, ON, ENHANCED
    }

    MSSecMode getMode();

    /** True when the signature over the data was made with the private key of the given public key. */
    boolean verify(byte[] data, byte[] signature, PublicKey key) throws MessageSecurityException;
}
