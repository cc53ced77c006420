/*
 * Stand-in for the host's licence state. The licence stand-in holds no licence, so a result has only
 * its outcome code: no key, no expiry, no feature enabled.
 */
package com.solbevo.vdi.common.winauth.license;

import java.util.Date;

public class LicenseCheckResult {

    public enum FeatureFlag {
        AGENT_AUTO_UPGRADE, INSTANT_CLONE
    }

    public enum CapacityType {
        CONCURRENT_USER, NAMED_USER
    }

    public enum LicenseHealth {
        GREEN, YELLOW, RED
    }

    private final LicenseCheckResultCode resultCode;

    public LicenseCheckResult(LicenseCheckResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public LicenseCheckResultCode getResultCode() {
        return resultCode;
    }

    /**
     * Every flag reports off, and the Boolean feature getters below give false rather than null,
     * so callers that unbox them get false.
     */
    public boolean isFeatureEnabled(FeatureFlag feature) {
        return false;
    }

    public String getLicenseKey() {
        return null;
    }

    public String getLicenseEdition() {
        return null;
    }

    public String getConsent() {
        return null;
    }

    public LicenseModeUtils.LicenseMode getLicenseMode() {
        return LicenseModeUtils.LicenseMode.DEFAULT;
    }

    public LicenseHealth getLicenseHealth() {
        return null;
    }

    public CapacityType getCapacityType() {
        return null;
    }

    public Date getExpirationDate() {
        return null;
    }

    public Date getSubscriptionExpiry() {
        return null;
    }

    public Integer getGracePeriodDays() {
        return null;
    }

    public Boolean getOriginator() {
        return null;
    }

    public Long getLicenseSyncTime() {
        return null;
    }

    public Boolean getAgentAutoUpgradeEnabled() {
        return false;
    }

    public Boolean getApplicationFeatureEnabled() {
        return false;
    }

    public Boolean getDesktopFeatureEnabled() {
        return false;
    }

    public Boolean getHelpdeskEnabled() {
        return false;
    }

    public Boolean getInstantEnabled() {
        return false;
    }

    public Boolean getCollaborationEnabled() {
        return false;
    }
}
