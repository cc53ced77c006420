/*
 * Reports a failure to parse a JWT as a REST error key with arguments, optionally wrapping the
 * cause.
 */
package com.solbevo.vdi.rest.auth.exception;

import com.solbevo.vdi.rest.common.exception.RestException;

public class JWTParseException extends RestException {
    public JWTParseException(final String errorKey, final Object[] args) {
        super(errorKey, args);
    }

    public JWTParseException(final String errorKey, final Object[] args, final Throwable cause) {
        super(errorKey, args, cause);
    }
}
