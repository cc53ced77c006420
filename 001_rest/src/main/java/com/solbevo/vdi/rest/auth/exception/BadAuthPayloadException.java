package com.solbevo.vdi.rest.auth.exception;

import com.solbevo.vdi.rest.common.exception.RestException;

/**
 * Represents custom exception when the decrypted authentication payload doesn't
 * confirm to the supported payload structure
 *
 */
public class BadAuthPayloadException extends RestException {

    /**
     * The error key and args are passed to RestException, which builds the client-facing message
     * from them.
     */
    public BadAuthPayloadException(final String errorKey, final Object[] args) {
        super(errorKey, args);
    }

    public BadAuthPayloadException(final String errorKey, final Object[] args, final Throwable cause) {
        super(errorKey, args, cause);
    }
}
