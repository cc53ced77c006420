package com.solbevo.vdi.rest.common.exception;

public class UnexpectedServerException extends RestException {

    /**
     * Always null here; subclasses override getErrorCode to supply one.
     */
    private final String errorCode = null;

    public UnexpectedServerException(final String errorKey, final Object... args) {
        super(errorKey, args);
    }

    public UnexpectedServerException(final String errorKey, final Object[] args, final Throwable cause) {
        super(errorKey, args, cause);
    }

    /**
     * This can be implemented by sub classes that need to set it dynamically
     */
    public String getErrorCode() {
        return errorCode;
    }
}
