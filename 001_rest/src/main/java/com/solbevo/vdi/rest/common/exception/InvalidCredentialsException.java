/*
 * RestException carrying an error key and a message argument array, optionally wrapping the
 * underlying cause.
 */
package com.solbevo.vdi.rest.common.exception;

public class InvalidCredentialsException extends RestException {

    public InvalidCredentialsException(String errorKey, Object[] args) {
        super(errorKey, args);
    }

    public InvalidCredentialsException(String errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }

}
