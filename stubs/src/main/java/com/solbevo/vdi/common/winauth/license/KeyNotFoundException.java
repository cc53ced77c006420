/*
 * Stand-in for the host's licence failure of this kind; the licence stand-in refuses before it could arise,
 * so it is never raised.
 */
package com.solbevo.vdi.common.winauth.license;

public class KeyNotFoundException extends Exception {
}
