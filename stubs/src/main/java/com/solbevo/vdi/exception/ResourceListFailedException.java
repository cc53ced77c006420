/*
 * Stand-in for the host: a capacity provider could not list its resources.
 */
package com.solbevo.vdi.exception;

public class ResourceListFailedException extends RuntimeException {
    public ResourceListFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
