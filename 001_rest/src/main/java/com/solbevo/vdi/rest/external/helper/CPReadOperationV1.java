/*
 * Supplies the two hooks that the abstract capacity-provider read operation leaves open: a plain
 * GenericCapacityProviderV3 as the model to fill, and no extra processing after the stored
 * provider has been read into it.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.model.GenericCapacityProviderV3;

public class CPReadOperationV1<T extends GenericCapacityProviderV3> extends AbstractCPReadOperation<T> {

    public CPReadOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper,
            SensitiveAuthDataHelper sensitiveAuthDataHelper) {
        super(vdiContext, permissionHelper, sensitiveAuthDataHelper);
    }

    @Override
    protected T createModel() {
        // The cast is unchecked, so a subclass bound to a narrower T has to override this method
        // to return an instance of that type.
        return (T) new GenericCapacityProviderV3();
    }

    @Override
    protected void postProcessInfo(T info, CapacityProvider vc) {
        // Default implementation - No customization
    }
}
