/*
 * Stand-in for the host: a bind to the directory failed (bad credentials, unreachable server);
 * the error code is the directory's result code.
 */
package com.solbevo.vdi.adamwrapper.exceptions;

public class ADAMConnectionFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public ADAMConnectionFailedException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ADAMConnectionFailedException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
