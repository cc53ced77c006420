/*
 * Stand-in for the host's data access layer (DAL). A failure of the data layer (the directory or a store refused an operation); the cause is kept.
 * Unchecked, as the callers catch it without declaring it.
 */
package com.solbevo.vdi.dal.exception;

public class DataLayerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DataLayerException(String message) {
        super(message);
    }

    public DataLayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
