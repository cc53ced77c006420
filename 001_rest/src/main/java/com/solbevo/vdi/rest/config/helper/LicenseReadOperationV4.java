/*
 * Plugs the version 4 license info model into the read chain; everything else, including the
 * consent and licensed-flag handling, comes unchanged from version 3.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.LicenseInfoV4;

public class LicenseReadOperationV4<T extends LicenseInfoV4> extends LicenseReadOperationV3<T> {

    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(LicenseReadOperationV4.class);

    public LicenseReadOperationV4(LicenseHelper licenseHelper, PermissionHelper permissionHelper, DefaultDALContext context) {
        super(licenseHelper, permissionHelper, context);
    }

    @Override
    protected T createModel() {
        return (T) new LicenseInfoV4();
    }

    @Override
    protected void postProcessInfo(T licenseInfo, LicenseCheckResult licenseState, boolean hasGlobalViewPrivilege) {
        // No fields are filled beyond what version 3 sets, so a V4 model gets the same populated
        // values as V3.
        super.postProcessInfo(licenseInfo, licenseState, hasGlobalViewPrivilege);

    }
}
