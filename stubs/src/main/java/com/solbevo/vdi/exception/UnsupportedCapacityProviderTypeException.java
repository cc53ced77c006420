/*
 * Stand-in for the host: no provider plug-in is registered for the capacity provider's type.
 */
package com.solbevo.vdi.exception;

public class UnsupportedCapacityProviderTypeException extends RuntimeException {
    public UnsupportedCapacityProviderTypeException(String message) {
        super(message);
    }
}
