/*
 * Stand-in for the host's JMS message security: makes RSA key pairs for agents and writes keys as
 * Base64 text. No host service sends signed replies to the stand-in, so a reply is accepted
 * unless it carries a signature (which no known sender key could verify).
 */
package com.solbevo.vdi.messagesecurity;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.jms.JMSException;
import javax.jms.Message;

public final class JMSMessageSecurity {

    private static final MessageSecurityHandler HANDLER = new MessageSecurityHandler() {
    };

    private JMSMessageSecurity() {
    }

    public static MessageSecurityHandler getHandler() {
        return HANDLER;
    }

    public static KeyPair makeKeyPair() throws MessageSecurityException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new MessageSecurityException(e.getMessage(), e);
        }
    }

    public static String keyToString(Key key) {
        return Base64.getEncoder().encodeToString(key.getEncoded());
    }

    /** A reply is accepted unless it carries a "SIGNATURE" property (no known sender key verifies it). */
    public static boolean validateAndAccept(Message message) {
        try {
            return message != null && !message.propertyExists("SIGNATURE");
        } catch (JMSException e) {
            return false;
        }
    }
}
