/*
 * Stand-in for the host: the connection to a vCenter server could not be made or closed.
 */
package com.solbevo.vdi.adamwrapper.exceptions;

public class VCConnectionFailedException extends VCServerException {

    private static final long serialVersionUID = 1L;

    public VCConnectionFailedException(String message) {
        super(message);
    }
}
