/*
 * Stand-in for the host's Windows authentication failure; the code is the Windows error code.
 */
package com.solbevo.vdi.common.winauth;

public class WinAuthException extends Exception {

    private final int errorCode;

    public WinAuthException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
