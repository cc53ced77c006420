/*
 * Builds license information from the license check result supplied by LicenseHelper; the default
 * population adds at most one entry. Fields any caller may see are filled first. Key, edition,
 * mode and expiry details are added only when the caller holds GLOBAL_CONFIG_VIEW, and expiry is
 * handled one way in subscription mode and another in every other mode. The subclass creates the
 * model and finishes it, and is told whether the privileged fields were filled. A WinAuthException
 * from any step becomes a generic server error.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.common.winauth.WinAuthException;
import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.config.model.LicenseEnums;
import com.solbevo.vdi.rest.config.model.LicenseInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("OVA-NEW-0075") // Exclude security related sonar warnings
public abstract class AbstractLicenseReadOperation<T extends LicenseInfo> implements LicenseReadOperation<T> {
    private static final Logger LOGGER = Logger.getLogger(AbstractLicenseReadOperation.class);

    private final LicenseHelper licenseHelper;
    private final PermissionHelper permissionHelper;

    protected AbstractLicenseReadOperation(LicenseHelper licenseHelper, PermissionHelper permissionHelper) {
        this.licenseHelper = licenseHelper;
        this.permissionHelper = permissionHelper;
    }

    /**
     * Creates {@link LicenseInfo} derived type depending on implementation.
     *
     * @return {@link LicenseInfo} derived type instance.
     */
    protected abstract T createModel();

    /**
     * Custom license info post processing.
     */
    protected abstract void postProcessInfo(T info, LicenseCheckResult licenseCheckResult, boolean hasGlobalViewPrivilege);

    @Override
    public List<T> listLicenses() {
        // No privilege is demanded up front; access control is applied field by field in
        // populateLicenseInfo.
        List<T> licenseInfos = new ArrayList<>();
        try {
            populateLicenseInfos(licenseInfos);
        } catch (WinAuthException e) {
            LOGGER.debug("Unexpected exception occurred while trying to read licenses.", e);
            throw new UnexpectedServerException("config.license.read.unexpected.error", null, e);
        }
        return licenseInfos;
    }

    /**
     * Adds nothing when the helper returns no check result, so listLicenses then returns an empty
     * list; protected so subclasses can change how entries are gathered.
     */
    protected void populateLicenseInfos(List<T> licenseInfos) throws WinAuthException{
        LicenseCheckResult licenseState = licenseHelper.getLicenseCheckResult();
        if (licenseState != null) {
            licenseInfos.add(populateLicenseInfo(licenseState));
        }
    }

    protected T populateLicenseInfo(LicenseCheckResult licenseState) throws WinAuthException {
        T licenseInfo = createModel();
        populateGeneralLicenseInfo(licenseInfo, licenseState);
        // The privilege is checked without failing: lacking GLOBAL_CONFIG_VIEW just leaves the
        // protected fields unset. The same flag goes to postProcessInfo so the subclass can gate
        // its own fields.
        boolean hasGlobalViewPrivilege = hasGlobalViewPrivilege();
        if (hasGlobalViewPrivilege) {
            populatePrivilegeProtectedLicenseInfo(licenseInfo, licenseState);
        }
        postProcessInfo(licenseInfo, licenseState, hasGlobalViewPrivilege);
        return licenseInfo;
    }

    protected void populateGeneralLicenseInfo(LicenseInfo licenseInfo, LicenseCheckResult licenseState) {
        licenseInfo.setApplicationPoolLaunchEnabled(licenseState.getApplicationFeatureEnabled());
        licenseInfo.setDesktopPoolLaunchEnabled(licenseState.getDesktopFeatureEnabled());
        licenseInfo.setHelpDeskEnabled(licenseState.getHelpdeskEnabled());
        licenseInfo.setInstantCloneEnabled(licenseState.getInstantEnabled());
        licenseInfo.setSessionCollaborationEnabled(licenseState.getCollaborationEnabled());
        // Licensed status is decided by the helper from the whole check result rather than copied
        // from one field.
        licenseInfo.setLicensed(licenseHelper.isLicensed(licenseState));

        LicenseCheckResult.CapacityType usageModel = licenseState.getCapacityType();
        if (usageModel != null) {
            // The usage model is matched by the capacity type's constant name; a null capacity
            // type leaves the usage model unset.
            licenseInfo.setUsageModel(LicenseEnums.UsageModel.getValueOf(usageModel.name()));
        }
    }

    protected void populatePrivilegeProtectedLicenseInfo(LicenseInfo licenseInfo, LicenseCheckResult licenseState)  throws WinAuthException{
        licenseInfo.setLicenseKey(licenseState.getLicenseKey());
        licenseInfo.setLicenseEdition(LicenseEnums.Edition.getValueOf(licenseState.getLicenseEdition()));

        // Mode comes from the helper, not from the check result; anything other than SUBSCRIPTION,
        // null included, takes the perpetual branch.
        LicenseEnums.Mode mode = licenseHelper.getLicenseMode();
        licenseInfo.setLicenseMode(mode);
        if (isSubscriptionMode(mode)) {
            populateSubscriptionModeLicenseInfo(licenseInfo, licenseState);
        } else {
            populatePerpetualModeLicenseInfo(licenseInfo, licenseState);
        }
    }

    /**
     * The expiration date, as epoch milliseconds, is turned by the helper into both the reported
     * expiration time and the grace period days. With no expiration date, neither field is set.
     */
    protected void populatePerpetualModeLicenseInfo(LicenseInfo licenseInfo, LicenseCheckResult licenseState) {
        Date expirationDate = licenseState.getExpirationDate();
        if (expirationDate != null) {
            long expirationTime = expirationDate.getTime();
            licenseInfo.setExpirationTime(licenseHelper.getExpirationTime(expirationTime));
            licenseInfo.setGracePeriodDays(licenseHelper.getExpiryWithGraceDays(expirationTime));
        }
    }

    protected void populateSubscriptionModeLicenseInfo(LicenseInfo licenseInfo, LicenseCheckResult licenseState) {
        LicenseCheckResult.LicenseHealth health = licenseState.getLicenseHealth();
        if (health != null) {
            licenseInfo.setLicenseHealth(LicenseEnums.Health.getValueOf(health.name()));
        }

        // The slice end, as epoch milliseconds, is kept apart from the overall expiration time set
        // below.
        Date expirationDate = licenseState.getExpirationDate();
        if (expirationDate != null) {
            // Subscription mode slices set their expirationDate to be the endTime of their respective slice.
            licenseInfo.setSubscriptionSliceExpiry(expirationDate.getTime());
        }

        Date subscriptionExpiry = licenseState.getSubscriptionExpiry();
        if (subscriptionExpiry != null) {
            // Use subscriptionExpiry as general expirationTime.
            licenseInfo.setExpirationTime(subscriptionExpiry.getTime());
        }
        // Unlike the perpetual branch, grace days come straight from the check result and are set
        // even when neither date is present.
        licenseInfo.setGracePeriodDays(licenseState.getGracePeriodDays());
    }

    private boolean hasGlobalViewPrivilege() {
        // Returns the check result as a boolean so callers can branch on it instead of failing the
        // request.
        return permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
    }

    private boolean isSubscriptionMode(LicenseEnums.Mode mode) {
        return LicenseEnums.Mode.SUBSCRIPTION == mode;
    }
}
