/*
 * Version 2 license reader. It builds LicenseInfoV2 models and, after the V1 post-processing,
 * copies the agent auto-upgrade flag from the license check result onto the model.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.common.winauth.license.LicenseCheckResult;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.LicenseInfoV2;

public class LicenseReadOperationV2<T extends LicenseInfoV2> extends LicenseReadOperationV1<T> {

    public LicenseReadOperationV2(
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
         return (T) new LicenseInfoV2();
    }

    @Override
    protected void postProcessInfo(
            T licenseInfo,
             LicenseCheckResult licenseState,
            boolean hasGlobalViewPrivilege
    ) {
        // Calling the V1 hook first keeps any processing added to V1 in effect for V2 as well.
        super.postProcessInfo(
                licenseInfo,
                licenseState,
                hasGlobalViewPrivilege
        );

        licenseInfo.setAgentAutoUpgradeEnabled(licenseState.getAgentAutoUpgradeEnabled());
    }
}
