/*
 * Stand-in for the host: thrown when an object with the same name is already in the directory.
 */
package com.solbevo.vdi.adamwrapper.exceptions;

public class ADAMObjectAlreadyExistsException extends ADAMServerException {

    private static final long serialVersionUID = 1L;

    public ADAMObjectAlreadyExistsException(String message) {
        super(68, message);
    }
}
