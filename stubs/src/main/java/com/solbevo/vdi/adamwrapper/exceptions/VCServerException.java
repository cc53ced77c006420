/*
 * Stand-in for the host: a vCenter operation failed; the error code says why (0 when none given).
 */
package com.solbevo.vdi.adamwrapper.exceptions;

public class VCServerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public VCServerException(int errorCode) {
        this("vCenter error " + errorCode, errorCode);
    }

    public VCServerException(String message) {
        this(message, 0);
    }

    public VCServerException(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = 0;
    }

    public VCServerException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
