/*
 * Stand-in for the host: vCenter refused a request as invalid.
 */
package com.solbevo.vdi.vcwrapper.exception;

public class VCInvalidRequest extends RuntimeException {
    public VCInvalidRequest(String message) {
        super(message);
    }

}
