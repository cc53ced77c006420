/*
 * Version 1 read operation for desktop pool policies: it hands the abstract base a plain
 * ResourcePoliciesInfo to fill and adds nothing after filling it.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.inventory.model.ResourcePoliciesInfo;

public class DesktopPoolPoliciesReadOperationV1<T extends ResourcePoliciesInfo> extends AbstractDesktopPoolPoliciesReadOperation<T> {

    public DesktopPoolPoliciesReadOperationV1(
            PermissionHelper permissionHelper,
            PoliciesHelper policiesHelper
    ) {
        super(permissionHelper, policiesHelper);
    }

    @Override
    protected T createModel() {
        // The cast is unchecked, so the instance is always exactly ResourcePoliciesInfo whatever T
        // is bound to.
        return (T) new ResourcePoliciesInfo();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {
        // no post-processing
    }
}
