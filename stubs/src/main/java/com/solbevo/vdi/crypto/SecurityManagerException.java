/*
 * Stand-in for the host's crypto failure.
 */
package com.solbevo.vdi.crypto;

public class SecurityManagerException extends Exception {

    public SecurityManagerException(String message) {
        super(message);
    }

    public SecurityManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
