/*
 * Stand-in for the host: vCenter refused a request as invalid (callers catch it; the stand-in vCenter never refuses so).
 */
package com.solbevo.vdi.vcwrapper.exception;

public class VCInvalidRequest extends RuntimeException {
}
