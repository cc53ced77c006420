/*
 * Wraps license operations against the directory. Each call fetches the directory context and base
 * DN from the shared VDIContext and passes them to a license utility, so every read or write works
 * on the directory at call time. It also offers two date helpers for expiry that only do
 * arithmetic.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.common.winauth.license.InvalidClusterGuidException;
import com.solbevo.vdi.common.winauth.license.InvalidStateException;
import com.solbevo.vdi.common.winauth.license.KeyNotFoundException;
import com.solbevo.vdi.common.winauth.license.KeyUnwrapException;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResultCode;
import com.solbevo.vdi.common.winauth.license.LicenseModeUtils;
import com.solbevo.vdi.common.winauth.license.SignatureVerificationException;
import com.solbevo.vdi.common.winauth.license.SubscriptionLicenseDataKeyUtils;
import com.solbevo.vdi.common.winauth.license.SubscriptionLicenseUtils;
import com.solbevo.vdi.common.winauth.license.WinAuthLicenseUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.config.model.LicenseEnums;

import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicenseHelper {
    private static final Logger LOGGER = Logger.getLogger(LicenseHelper.class);


    private final VDIContext vdiContext;

    @Autowired
    public LicenseHelper(VDIContext vdiContext) {
        this.vdiContext = vdiContext;
    }

    /**
     * Returns true only when the license check succeeds and the flag is enabled. The flag is not
     * consulted on an unlicensed result, and a WinAuthException is logged and reported as false
     * rather than thrown.
     */
    public boolean isFeatureLicensed(LicenseCheckResult.FeatureFlag featureType) {
        try {
            LicenseCheckResult licenseState = getLicenseCheckResult();
            return isLicensed(licenseState) && licenseState.isFeatureEnabled(featureType);
        } catch (WinAuthException e) {
            LOGGER.warn("Unable to fetch license information", e);
            return false;
        }
    }

    public LicenseCheckResult getLicenseCheckResult() throws WinAuthException {
        return WinAuthLicenseUtils.checkLicense(vdiContext.getDirContext(), vdiContext.getBaseDN());
    }

    public boolean isLicensed(LicenseCheckResult licenseState) {
        // Any result code other than LICENSECHECK_RESULT_SUCCESS counts as unlicensed.
        return LicenseCheckResultCode.LICENSECHECK_RESULT_SUCCESS == licenseState.getResultCode();
    }

    public LicenseEnums.Mode getLicenseMode() throws WinAuthException {
        // Maps the utility's mode to the REST enum by constant name, so the two enums must keep
        // matching names.
        return LicenseEnums.Mode.getValueOf(LicenseModeUtils.get(vdiContext.getDirContext(), vdiContext.getBaseDN()).name());
    }

    public void addKeyBlob(String keyData) throws WinAuthException, DataFormatException, KeyUnwrapException {
        SubscriptionLicenseDataKeyUtils.addKeyBlob(vdiContext.getDirContext(), vdiContext.getBaseDN(), keyData);
    }

    public void updateSubscriptionLicense(String jwtPayload, boolean originator) throws WinAuthException, DataFormatException, KeyUnwrapException, InvalidClusterGuidException, InvalidStateException, SignatureVerificationException, KeyNotFoundException {
        SubscriptionLicenseUtils.update(vdiContext.getDirContext(), vdiContext.getBaseDN(), jwtPayload, originator);
    }

    public void switchMode(LicenseModeUtils.LicenseMode mode) throws WinAuthException, InvalidStateException {
        LicenseModeUtils.switchMode(vdiContext.getDirContext(), vdiContext.getBaseDN(), mode);
    }

    /**
     * Moves a timestamp 30 days earlier by subtracting 30 × 86,400,000 = 2,592,000,000 ms, so
     * 5,000,000,000 becomes 2,408,000,000.
     */
    public long getExpirationTime(long time) {
        return time - TimeUnit.DAYS.toMillis(30);
    }

    public Integer getExpiryWithGraceDays(long time) {
        long currentTime = Instant.now().toEpochMilli();
        long timeToExpireMs = time - currentTime;
        // TimeUnit.convert truncates toward zero: 10.9 days left gives 10, and 1.5 days past gives
        // -1.
        int expiryWithGraceDays = (int) TimeUnit.DAYS.convert(timeToExpireMs, TimeUnit.MILLISECONDS);

        // Returns null when more than 120 whole days remain; 120 itself and any past time still
        // produce a number.
        return (expiryWithGraceDays <= 120)
                ? Integer.valueOf(expiryWithGraceDays)
                : null;
    }
}
