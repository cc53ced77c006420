/*
 * Version 2 license write operation; like version 1, it inherits everything from
 * AbstractLicenseWriteOperation and leaves the subscription post-processing hook empty.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.service.KeyAgreementService;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.LicenseKeySpec;
import com.solbevo.vdi.rest.config.model.LicenseModeSpec;
import com.solbevo.vdi.rest.config.model.SubscriptionLicenseDataKeySpec;
import com.solbevo.vdi.rest.config.model.SubscriptionLicenseSpec;

public class LicenseWriteOperationV2<T extends LicenseModeSpec, S extends SubscriptionLicenseDataKeySpec, U extends SubscriptionLicenseSpec, V extends LicenseKeySpec>
        extends AbstractLicenseWriteOperation<T, S, U, V> {
    /**
     * Arguments go unchanged to the superclass constructor; this class keeps no state of its own.
     */
    public LicenseWriteOperationV2(PermissionHelper permissionHelper, RestEventLogger eventLogger, LicenseHelper defaultDALContext,
            KeyAgreementService keyAgreementService, VDIContext vdiContext) {
        super(permissionHelper, eventLogger, defaultDALContext, keyAgreementService, vdiContext);
    }

    @Override
    protected void postProcessForSubscriptionLicenseSet(U payload) {
        // Do Nothing
    }
}
