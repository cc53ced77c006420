/*
 * Stand-in for the host's licence failure of this kind; the licence stand-in raises it whenever it refuses.
 */
package com.solbevo.vdi.common.winauth.license;

public class InvalidStateException extends Exception {

    public InvalidStateException(String message) {
        super(message);
    }
}
