/*
 * RestException for a rejected request payload. Only the four-argument constructor sets an error
 * code; the other constructors leave getErrorCode returning null.
 */
package com.solbevo.vdi.rest.common.exception;

public class BadPayloadException extends RestException {

    private final String errorCode;

    public BadPayloadException(final String errorKey, final Object... args) {
        super(errorKey, args);
        this.errorCode = null;
    }

    public BadPayloadException(final String errorKey, final Object[] args, final Throwable cause) {
        super(errorKey, args, cause);
        this.errorCode = null;
    }

    public BadPayloadException(final String errorKey, final Object[] args, final Throwable cause, final String errorCode) {
        super(errorKey, args, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
