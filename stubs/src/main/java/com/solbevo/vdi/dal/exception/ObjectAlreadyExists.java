/*
 * Stand-in for the host's data access layer (DAL). Thrown when an object is created under a name that its store already holds.
 * Unchecked, as the callers catch it without declaring it.
 */
package com.solbevo.vdi.dal.exception;

public class ObjectAlreadyExists extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ObjectAlreadyExists(String message) {
        super(message);
    }
}
