/*
 * Extends the version 2 license read so that callers with global view privilege also get the
 * originator, the license sync time and a consent flag. The consent check applies only in DEFAULT
 * or PERPETUAL_ONLY mode with no expiration time. It compares the consent version stored with the
 * license against the local connection server's version, read through an object store built once
 * in the constructor. A missing or mismatched consent clears the licensed flag that the superclass
 * set.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.common.winauth.license.LicenseModeUtils;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.entity.ConnectionServerEntityDefinition;
import com.solbevo.vdi.rest.config.model.LicenseInfoV3;
import com.solbevo.vdi.rest.config.util.ConnectionServerUtil;

import org.apache.commons.lang3.StringUtils;

public class LicenseReadOperationV3<T extends LicenseInfoV3> extends LicenseReadOperationV2<T> {

    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(LicenseReadOperationV3.class);

    /**
     * Bound to the connection-server-info entity of the given DAL context; only the version number
     * attribute is ever read from it.
     */
    private final DALObjectStore readLocalCSStore;

    public LicenseReadOperationV3(LicenseHelper licenseHelper, PermissionHelper permissionHelper, DefaultDALContext context) {
        super(licenseHelper, permissionHelper);
        readLocalCSStore = ConnectionServerEntityDefinition.CONNECTION_SERVER_INFO_ENTITY.getObjectStore(context);
    }

    @Override
    protected T createModel() {
        // Unchecked cast to T; subclasses override this so that the created model matches their
        // own type parameter.
        return (T) new LicenseInfoV3();
    }

    @Override
    protected void postProcessInfo(T licenseInfo, LicenseCheckResult licenseState, boolean hasGlobalViewPrivilege) {
        super.postProcessInfo(licenseInfo, licenseState, hasGlobalViewPrivilege);
        // Without global view privilege, only the superclass processing applies and no consent
        // check or database read happens.
        if (hasGlobalViewPrivilege) {
            licenseInfo.setOriginator(licenseState.getOriginator());
            licenseInfo.setLicenseSyncTime(licenseState.getLicenseSyncTime());
            LicenseModeUtils.LicenseMode mode = licenseState.getLicenseMode();
            // If the Perpetual License is used then set the consent flag with fetched consent
            // If the license consent exists, compare with the current csVersion and set the consent flag accordingly
            if ((mode == LicenseModeUtils.LicenseMode.DEFAULT || mode == LicenseModeUtils.LicenseMode.PERPETUAL_ONLY)
                    && licenseInfo.getExpirationTime() == null) {
               // A null or empty consent version leaves consent false, so the licensed flag is
               // cleared below without touching the store.
               String consentVersion = licenseState.getConsent();
               boolean consent = false;
               if (StringUtils.isNotEmpty(consentVersion)) {
                    // Fetch current version from DB
                    String localCSInternalId = ConnectionServerUtil.getLocalNetBIOSComputername();
                    DALObjectStore.DALPartialObject partialObject = this.readLocalCSStore.get(localCSInternalId,
                            AttrDefn.asList(new AttrDefn[]{ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER}));
                    String csVersionBuild = partialObject.get(ConnectionServerEntityDefinition.VIEW_VERSION_NUMBER);
                    // The stored value is a version plus build joined by '-', and only the first
                    // token is compared: "8.12.0-12345" gives "8.12.0", which must equal the
                    // consent version exactly.
                    String[] versionTokens = csVersionBuild.split("-");
                    String csVersion = versionTokens[0];
                    consent = consentVersion.equals(csVersion);
               }
               licenseInfo.setConsent(consent);
           
               // This only ever clears the licensed flag; a matching consent keeps whatever value
               // the superclass set.
               if (!consent) {
                   licenseInfo.setLicensed(false);
               }
            }
        }
    }
}
