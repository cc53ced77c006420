/*
 * Stand-in for the host's failure to handle shared credentials.
 */
package com.solbevo.vdi.sharedcredman;

public class SharedCredException extends Exception {

    public SharedCredException(String message) {
        super(message);
    }
}
