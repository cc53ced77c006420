/*
 * Extends the V2 license read to build a V3 model that also carries the originator, the license
 * sync time and a consent flag. In default or perpetual-only mode with no expiration time, consent
 * is true only when the license state's consent string equals the version part of the local
 * connection server's version build. That build is read from the connection server store. When
 * consent is false, the license is also reported as unlicensed.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.common.winauth.license.LicenseCheckResult;
import com.vmware.vdi.common.winauth.license.LicenseModeUtils;
import com.vmware.vdi.dal.AttrDefn;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.vmware.vdi.rest.config.model.LicenseInfoV3;
import com.vmware.vdi.rest.config.util.ConnectionServerUtil;

import org.apache.commons.lang3.StringUtils;

public class LicenseReadOperationV3<T extends LicenseInfoV3> extends LicenseReadOperationV2<T> {
    private static final Logger LOGGER = Logger.getLogger(LicenseReadOperationV3.class);

    /**
     * Opened once in the constructor and reused for each read.
     */
    private final DALObjectStore readLocalCSStore;

    public LicenseReadOperationV3(LicenseHelper licenseHelper, PermissionHelper permissionHelper, DefaultDALContext context) {
        super(licenseHelper, permissionHelper);

        readLocalCSStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY.getObjectStore(context);
    }

    @Override
    protected T createModel() {
        // The cast is unchecked. It only yields the right type while T is LicenseInfoV3 itself, so
        // a subclass narrowing T needs its own createModel.
        return (T) new LicenseInfoV3();
    }

    @Override
    protected void postProcessInfo(T licenseInfo, LicenseCheckResult licenseState) {
        // Runs first, so the expiration check below sees whatever the model holds after the V2
        // processing.
        super.postProcessInfo(licenseInfo, licenseState);
        licenseInfo.setOriginator(licenseState.getOriginator());
        licenseInfo.setLicenseSyncTime(licenseState.getLicenseSyncTime());

        // Without an expiration time the consent must match the local server version
        LicenseModeUtils.LicenseMode mode = licenseState.getLicenseMode();
        if ((mode == LicenseModeUtils.LicenseMode.DEFAULT || mode == LicenseModeUtils.LicenseMode.PERPETUAL_ONLY)
                && licenseInfo.getExpirationTime() == null) {

            String consentVersion = licenseState.getConsent();
            boolean consent = false;
            // A null or empty consent string leaves consent false.
            if (StringUtils.isNotEmpty(consentVersion)) {
                String localCSInternalId = ConnectionServerUtil.getLocalNetBIOSComputername();
                // The local server's record is keyed by its NetBIOS computer name, and only the
                // version attribute is fetched.
                DALObjectStore.DALPartialObject partialObject = readLocalCSStore.get(localCSInternalId,
                        AttrDefn.asList(ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER));
                String csVersionBuild = (String) partialObject.get(ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER);
                // Only the part before the first hyphen is kept, so "8.1.0-1234" compares as
                // "8.1.0". A value with no hyphen is used whole.
                String[] versionTokens = csVersionBuild.split("-");
                String csVersion = versionTokens[0];
                consent = consentVersion.equals(csVersion);
            }

            licenseInfo.setConsent(consent);

            // This overrides any licensed value set by the superclass.
            if (!consent) {
                licenseInfo.setLicensed(false);
            }
        }
    }
}
