/*
 * RestException carrying an error key and message arguments, optionally wrapping the cause that
 * led to the rejection.
 */
package com.solbevo.vdi.rest.common.exception;

public class TooManyRequestsException extends RestException {

    public TooManyRequestsException(final String errorKey, final Object[] args) {
        super(errorKey, args);
    }

    public TooManyRequestsException(final String errorKey, final Object[] args, final Throwable cause) {
        super(errorKey, args, cause);
    }
}
