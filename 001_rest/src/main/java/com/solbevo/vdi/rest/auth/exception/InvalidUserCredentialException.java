/*
 * Reports rejected user credentials as a REST error key with message arguments.
 */
package com.solbevo.vdi.rest.auth.exception;

import com.solbevo.vdi.rest.common.exception.RestException;

public class InvalidUserCredentialException extends RestException {
    public InvalidUserCredentialException(final String errorKey, final Object[] args) {
        super(errorKey, args);
    }

    /**
     * Takes the cause as an Exception rather than a Throwable.
     */
    public InvalidUserCredentialException(final String errorKey, final Object[] args, final Exception e) {
        super(errorKey, args, e);
    }

}
