/*
 * Stand-in for the host: a query of the AD domain failed. Error code 1 means nothing matched.
 */
package com.solbevo.vdi.adamwrapper.exceptions;

public class DirectoryQueryException extends Exception {

    private static final long serialVersionUID = 1L;

    public static final int NOT_FOUND = 1;
    public static final int FAILED = 2;

    private final int errorCode;

    public DirectoryQueryException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
