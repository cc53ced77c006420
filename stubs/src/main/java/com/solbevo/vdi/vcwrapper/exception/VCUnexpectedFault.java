/*
 * Stand-in for the host: vCenter answered in a way the caller did not expect.
 */
package com.solbevo.vdi.vcwrapper.exception;

public class VCUnexpectedFault extends RuntimeException {
    public VCUnexpectedFault(String message) {
        super(message);
    }

    public VCUnexpectedFault(String message, Throwable cause) {
        super(message, cause);
    }
}
