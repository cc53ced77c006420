/*
 * Stand-in for the host's licence mode: always the default (perpetual) mode; switching is refused.
 */
package com.solbevo.vdi.common.winauth.license;

import com.solbevo.vdi.common.winauth.WinAuthException;

import javax.naming.directory.DirContext;

public final class LicenseModeUtils {

    public enum LicenseMode {
        DEFAULT, PERPETUAL_ONLY, SUBSCRIPTION
    }

    private LicenseModeUtils() {
    }

    public static LicenseMode get(DirContext context, String baseDn) throws WinAuthException {
        return LicenseMode.DEFAULT;
    }

    public static void switchMode(DirContext context, String baseDn, LicenseMode mode)
            throws WinAuthException, InvalidStateException {
        throw new InvalidStateException("the licence stand-in cannot switch the licence mode");
    }
}
