/*
 * Stand-in for the host's licence check outcomes.
 */
package com.solbevo.vdi.common.winauth.license;

public enum LicenseCheckResultCode {
    LICENSECHECK_RESULT_SUCCESS, LICENSECHECK_RESULT_NO_LICENSE, LICENSECHECK_RESULT_INVALID_KEY
}
