/*
 * Stand-in for the host's licence checks. It holds no licence and accepts no key: every check
 * answers "no licence" or "invalid key", and setting a key is refused.
 */
package com.solbevo.vdi.common.winauth.license;

import com.solbevo.vdi.common.winauth.WinAuthException;

import javax.naming.directory.DirContext;

public final class WinAuthLicenseUtils {

    /** Windows error code of an invalid licence key. */
    private static final int ERROR_INVALID_KEY = 13;

    private WinAuthLicenseUtils() {
    }

    public static LicenseCheckResult checkLicense(DirContext context, String baseDn) throws WinAuthException {
        return new LicenseCheckResult(LicenseCheckResultCode.LICENSECHECK_RESULT_NONE_FOUND);
    }

    public static LicenseCheckResult checkLicense(String licenseKey) throws WinAuthException {
        return new LicenseCheckResult(LicenseCheckResultCode.LICENSECHECK_RESULT_INVALID_SERIAL);
    }

    public static LicenseCheckResultCode checkLicenseForSet(String licenseKey) throws WinAuthException {
        return LicenseCheckResultCode.LICENSECHECK_RESULT_INVALID_SERIAL;
    }

    public static void setLicenseKey(DirContext context, String baseDn, String licenseKey)
            throws WinAuthException, InvalidStateException {
        throw new WinAuthException("the licence key is not valid", ERROR_INVALID_KEY);
    }

    public static void setLicenseKey(DirContext context, String baseDn, String licenseKey, String serverVersion)
            throws WinAuthException, InvalidStateException {
        setLicenseKey(context, baseDn, licenseKey);
    }
}
