/*
 * Computes a single license health entry from the directory behind the injected VDI context. It
 * reads the license check result and the license mode, and returns null if either read throws or
 * if no license key is present. Subscription licenses are judged by their reported health color.
 * Other modes are judged by the expiration date, and the private helper decides the outcome once
 * that date is not in the future.
 */
package com.solbevo.vdi.rest.monitor.utils.componenthandlers;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.common.winauth.license.LicenseModeUtils;
import com.solbevo.vdi.common.winauth.license.WinAuthLicenseUtils;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsEnums;
import com.solbevo.vdi.rest.monitor.model.HealthMetricsInfo;
import com.solbevo.vdi.rest.monitor.service.HealthStatusComputationHandler;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Handler class to compute the health information of license.
 */
public class LicenseHandler implements HealthStatusComputationHandler {

    private final VDIContext vdiCtx;
    private static final Logger LOGGER = Logger.getLogger(LicenseHandler.class);

    /**
     * Constructor to initialise VDI context.
     *
     * @param vdiCtx object of VDI context.
     */
    @Autowired
    public LicenseHandler(final VDIContext vdiCtx) {
        this.vdiCtx = vdiCtx;
    }

    /**
     * compute health information of license.
     *
     * @return health information of license based on different states.
     */
    @Override
    public HealthMetricsInfo computeHealth() {

        // Both values are declared outside the try so they can be used after it. A
        // WinAuthException from either directory read makes the whole component report null.
        LicenseCheckResult licenseState = null;
        LicenseModeUtils.LicenseMode mode = null;
        try {
            licenseState = WinAuthLicenseUtils.checkLicense(vdiCtx.getDirContext(), vdiCtx.getBaseDN());
            mode = LicenseModeUtils.get(vdiCtx.getDirContext(), vdiCtx.getBaseDN());
        } catch (WinAuthException e) {
            return null;
        }

        if (licenseState == null || StringUtils.isEmpty(licenseState.getLicenseKey())) {
            return null;
        }

        HealthMetricsInfo healthMetricsInfo = new HealthMetricsInfo();
        healthMetricsInfo.setComponent(HealthMetricsEnums.Component.LICENSE);
        // Exactly one license is counted, and the branches below each put it into one bucket.
        healthMetricsInfo.setTotalCount(1);

        // The mode is compared by its enum name, so only a mode named SUBSCRIPTION takes the
        // health color path.
        if ("SUBSCRIPTION".equals(mode.name())) {
            // A subscription license with no health value counts as an error and returns early.
            if (licenseState.getLicenseHealth() == null) {
                healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
                return healthMetricsInfo;
            }
            // GREEN, YELLOW and RED map to healthy, warning and error. Any other name is logged
            // and also counted as an error.
            switch (licenseState.getLicenseHealth().name()) {
                case "GREEN":
                    healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
                    break;
                case "YELLOW":
                    healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
                    break;
                case "RED":
                    healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
                    break;
                default:
                    LOGGER.error("Invalid License state found", licenseState.getLicenseHealth().name());
                    healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);
                    break;
            }

        } else {
            Date expirationDate = licenseState.getExpirationDate();
            // For licenses that are not subscriptions, a missing expiration date counts as
            // healthy, and so does a date still in the future.
            if (expirationDate == null) {
                healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
            } else if (new Date().getTime() < expirationDate.getTime()) {
                healthMetricsInfo.setHealthyCount(healthMetricsInfo.getHealthyCount() + 1);
            } else {
                setSytemHealthCounterForPerpertualLicense(licenseState, healthMetricsInfo);
            }
        }
        return healthMetricsInfo;
    }

    /**
     * Reached only when the expiration time is not later than the first current-time reading. It
     * reads the clock again and counts an error when the current time is past the expiration, or a
     * warning when the two times are equal. A null expiration date adds nothing.
     */
    private void setSytemHealthCounterForPerpertualLicense(LicenseCheckResult licenseState,
            HealthMetricsInfo healthMetricsInfo) {
        if (licenseState.getExpirationDate() != null) {
            long expirationDate = licenseState.getExpirationDate().getTime();
            long currentTime = new Date().getTime();
            if (currentTime > expirationDate) {
                healthMetricsInfo.setErrorCount(healthMetricsInfo.getErrorCount() + 1);

            } else {
                healthMetricsInfo.setWarningCount(healthMetricsInfo.getWarningCount() + 1);
            }
        }
    }
}
