/*
 * Completes the abstract capacity-provider write operation for GenericCapacityProviderV3 models.
 * It hands its collaborators to the base class unchanged and leaves both the post-create and
 * post-update hooks empty. As a result, creating or updating a provider through this class runs no
 * step beyond what the base class itself performs.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderV3;

public class CPWriteOperationV1<T extends GenericCapacityProviderV3> extends AbstractCPWriteOperation<T> {

    public CPWriteOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper,
            RestEventLogger eventLogger, SensitiveAuthDataHelper sensitiveAuthDataHelper) {
        super(vdiContext, permissionHelper, eventLogger, sensitiveAuthDataHelper);
    }

    @Override
    protected void postProcessForCreate(T info, CapacityProvider cp) {
        // Do Nothing
    }

    @Override
    protected void postProcessForUpdate(T info, CapacityProvider cp) {
        // Do Nothing
    }
}
