/*
 * Stand-in for the host's failure to read a key pair store.
 */
package com.solbevo.vdi.sso.service.impl;

public class KeyPairNativeStorageException extends Exception {

    public KeyPairNativeStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
