/*
 * RestException built from an error key with varargs message arguments, or from an argument array
 * plus a cause.
 */
package com.solbevo.vdi.rest.common.exception;

public class InvalidAccessException extends RestException {

    public InvalidAccessException(String errorKey, Object... args) {
        super(errorKey, args);
    }

    public InvalidAccessException(String errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }

}
