/*
 * Stand-in for the host's message security failure.
 */
package com.solbevo.vdi.messagesecurity;

public class MessageSecurityException extends Exception {

    public MessageSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
