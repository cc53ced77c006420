/*
 * Stand-in for the host: the provider plug-in does not offer the requested authentication scheme.
 */
package com.solbevo.vdi.exception;

public class UnsupportedCapacityProviderAuthSchemeException extends RuntimeException {
    public UnsupportedCapacityProviderAuthSchemeException(String message) {
        super(message);
    }
}
