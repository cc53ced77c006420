/*
 * Stand-in for the host: vCenter answered in a way the caller did not expect (callers catch it; the stand-in vCenter
 * answers only what it expects).
 */
package com.solbevo.vdi.vcwrapper.exception;

public class VCUnexpectedFault extends RuntimeException {
}
