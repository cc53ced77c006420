/*
 * Reports a failure while generating a token, as a REST error key with message arguments and an
 * optional underlying cause.
 */
package com.solbevo.vdi.rest.auth.exception;

import com.solbevo.vdi.rest.common.exception.RestException;

public class TokenGenerationException extends RestException {
    public TokenGenerationException(final String errorKey, final Object[] args) {
        super(errorKey, args);
    }

    public TokenGenerationException(final String errorKey, final Object[] args, final Throwable cause) {
        super(errorKey, args, cause);
    }
}
