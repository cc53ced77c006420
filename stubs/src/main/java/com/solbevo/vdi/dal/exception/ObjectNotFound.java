/*
 * Stand-in for the host's data access layer (DAL). Thrown when the object asked for is not in its store.
 * Unchecked, as the callers catch it without declaring it.
 */
package com.solbevo.vdi.dal.exception;

public class ObjectNotFound extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ObjectNotFound() {
        super();
    }

    public ObjectNotFound(String message) {
        super(message);
    }
}
