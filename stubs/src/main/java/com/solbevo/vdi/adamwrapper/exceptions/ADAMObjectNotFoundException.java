/*
 * Stand-in for the host: thrown when the object is not in the directory.
 */
package com.solbevo.vdi.adamwrapper.exceptions;

public class ADAMObjectNotFoundException extends ADAMServerException {

    private static final long serialVersionUID = 1L;

    public ADAMObjectNotFoundException(String message) {
        super(32, message);
    }
}
