/*
 * Version 1 license reader. Its model hook returns a plain LicenseInfo and its post-processing
 * hook does nothing, which leaves subclasses free to extend both.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.LicenseInfo;

public class LicenseReadOperationV1<T extends LicenseInfo> extends AbstractLicenseReadOperation<T> {

    public LicenseReadOperationV1(
            LicenseHelper licenseHelper,
            PermissionHelper permissionHelper
    ) {
        super(
                licenseHelper,
                permissionHelper
        );
    }

    @Override
    protected T createModel() {
        // Subclasses that narrow T override this to return their own model type.
        return (T) new LicenseInfo();
    }

    @Override
    @SuppressWarnings({
            "RedundantMethodOverride",
            "EmptyMethod"
    })
    protected void postProcessInfo(
            T licenseInfo,
            LicenseCheckResult licenseState,
            boolean hasGlobalViewPrivilege
    ) {
        // there is nothing additional to do for V1
    }
}
