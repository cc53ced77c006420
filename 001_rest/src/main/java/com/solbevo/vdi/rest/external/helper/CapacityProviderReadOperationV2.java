/*
 * Extends the version-one capacity-provider read operation so that it fills CapacityProviderInfoV2
 * models. The inherited post-processing runs first. For AWS core providers only, it then records
 * whether provider credentials are stored.
 */
package com.solbevo.vdi.rest.external.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.CapacityProvider;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.external.model.CapacityProviderEnums;
import com.solbevo.vdi.rest.external.model.CapacityProviderInfoV2;

public class CapacityProviderReadOperationV2<T extends CapacityProviderInfoV2> extends CapacityProviderReadOperationV1<T> {

    public CapacityProviderReadOperationV2(VDIContext vdiContext, PermissionHelper permissionHelper) {
        super(vdiContext, permissionHelper);
    }

    @Override
    protected T createModel() {
        return (T) new CapacityProviderInfoV2();
    }
    
    @Override
    protected void postProcessInfo(T info, CapacityProvider vc) {
        // Runs first so the V1 fields are filled before the V2 credential flag is added.
        super.postProcessInfo(info, vc);

        /**
         * Read the hasProviderCredentials only for AWS CORE
         * 
         */
        if (CapacityProviderEnums.ProviderType.AWS_CORE.name().equalsIgnoreCase(vc.getProviderType())) {
            // True only when both the provider id and the provider key are non-null; for example,
            // an id with a null key gives false.
            boolean hasCredentials = vc.getProviderId() != null && vc.getProviderKey() != null;
            info.setHasProviderCredentials(hasCredentials);
        }
    }
}
