/*
 * Wraps the license utilities so that each call is bound to the directory context and base DN of
 * the injected VDIContext. It offers the license check result, the license mode, key blob
 * addition, subscription license updates and mode switching. Two helpers do expiry arithmetic in
 * epoch milliseconds. isFeatureLicensed combines getLicenseCheckResult and isLicensed, and reports
 * any WinAuthException as not licensed.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.common.winauth.WinAuthException;
import com.vmware.vdi.common.winauth.license.InvalidClusterGuidException;
import com.vmware.vdi.common.winauth.license.InvalidStateException;
import com.vmware.vdi.common.winauth.license.KeyNotFoundException;
import com.vmware.vdi.common.winauth.license.KeyUnwrapException;
import com.vmware.vdi.common.winauth.license.LicenseCheckResult;
import com.vmware.vdi.common.winauth.license.LicenseCheckResultCode;
import com.vmware.vdi.common.winauth.license.LicenseModeUtils;
import com.vmware.vdi.common.winauth.license.SignatureVerificationException;
import com.vmware.vdi.common.winauth.license.SubscriptionLicenseDataKeyUtils;
import com.vmware.vdi.common.winauth.license.SubscriptionLicenseUtils;
import com.vmware.vdi.common.winauth.license.WinAuthLicenseUtils;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.config.model.LicenseEnums;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicenseHelper {
    private static final Logger LOGGER = Logger.getLogger(LicenseHelper.class);

    /**
     * The directory context and base DN are read from this context at each call, not cached.
     */
    private final VDIContext vdiContext;

    @Autowired
    public LicenseHelper(VDIContext vdiContext) {
        this.vdiContext = vdiContext;
    }

    /**
     * Check if License is valid and feature is enabled
     */
    public boolean isFeatureLicensed(LicenseCheckResult.FeatureFlag featureType) {
        // A failure to read the license state is logged and reported as false, not propagated to
        // the caller.
        try {
            LicenseCheckResult licenseState = getLicenseCheckResult();
            // The && short-circuits, so the feature flag is only consulted when the result code is
            // success.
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
        // Any result code other than success counts as unlicensed.
        return LicenseCheckResultCode.LICENSECHECK_RESULT_SUCCESS == licenseState.getResultCode();
    }

    public LicenseEnums.Mode getLicenseMode() throws WinAuthException {
        // The mode from LicenseModeUtils is matched to the REST enum by its constant name.
        return LicenseEnums.Mode
                .getValueOf(LicenseModeUtils.get(vdiContext.getDirContext(), vdiContext.getBaseDN()).name());
    }

    public void addKeyBlob(String keyData) throws WinAuthException, DataFormatException, KeyUnwrapException {
        SubscriptionLicenseDataKeyUtils.addKeyBlob(vdiContext.getDirContext(), vdiContext.getBaseDN(),
                keyData);
    }

    /**
     * Every listed exception from the update is passed straight to the caller.
     */
    public void updateSubscriptionLicense(String jwtPayload, boolean originator) throws WinAuthException,
            DataFormatException, KeyUnwrapException, InvalidClusterGuidException, InvalidStateException,
            SignatureVerificationException, KeyNotFoundException {
        SubscriptionLicenseUtils.update(vdiContext.getDirContext(), vdiContext.getBaseDN(), jwtPayload,
                originator);
    }

    public void switchMode(LicenseModeUtils.LicenseMode mode) throws WinAuthException, InvalidStateException {
        LicenseModeUtils.switchMode(vdiContext.getDirContext(), vdiContext.getBaseDN(), mode);
    }

    /**
     * Subtracts 30 days (2,592,000,000 ms) from the given epoch-millisecond time.
     */
    public long getExpirationTime(long time) {
        return time - TimeUnit.DAYS.toMillis(30);
    }

    public Integer getExpiryWithGraceDays(long time) {
        long currentTime = LocalDateTime.now().toInstant(ZoneOffset.UTC).toEpochMilli();
        long timeToExpireMs = time - currentTime;
        // TimeUnit.convert truncates toward zero, so 36 hours left gives 1 and 20 hours gives 0. A
        // time already past gives zero or a negative count, which is still returned.
        int expiryWithGraceDays = (int) TimeUnit.DAYS.convert(timeToExpireMs, TimeUnit.MILLISECONDS);
        // null when the expiry is more than 120 days away
        return expiryWithGraceDays <= 120 ? expiryWithGraceDays : null;
    }

}
