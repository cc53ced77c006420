/*
 * Stand-in for the host's failure to change a Windows password; the code is the Windows error code.
 */
package com.solbevo.vdi.common.winauth;

public class WinAuthChangePasswordException extends WinAuthException {

    public WinAuthChangePasswordException(String message, int errorCode) {
        super(message, errorCode);
    }
}
