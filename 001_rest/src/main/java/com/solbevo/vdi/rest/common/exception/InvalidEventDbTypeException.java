/*
 * Unchecked exception that takes a plain message rather than an error key, optionally wrapping the
 * causing exception.
 */
package com.solbevo.vdi.rest.common.exception;

public class InvalidEventDbTypeException extends RuntimeException {
    public InvalidEventDbTypeException(String message) {
        super(message);
    }

    public InvalidEventDbTypeException(String message, Exception e) {
        super(message, e);
    }
}
