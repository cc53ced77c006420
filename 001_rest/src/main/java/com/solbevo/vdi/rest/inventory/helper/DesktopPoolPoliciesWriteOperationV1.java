/*
 * Version 1 write operation for desktop pool policies: it supplies a plain
 * PoliciesSettingsUpdateSpec to the abstract base class, which holds the permission, policies and
 * event-logging collaborators, and it does no post-processing.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.model.PoliciesSettingsUpdateSpec;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;

public class DesktopPoolPoliciesWriteOperationV1<T extends PoliciesSettingsUpdateSpec>
        extends AbstractDesktopPoolPoliciesWriteOperation<T> {


    public DesktopPoolPoliciesWriteOperationV1(
            PermissionHelper permissionHelper,
            PoliciesHelper policiesHelper,
            RestEventLogger restEventLogger
    ) {
        super(permissionHelper, policiesHelper, restEventLogger);
    }

    @Override
    protected T createModel() {
        // The cast is unchecked, so the instance is always exactly PoliciesSettingsUpdateSpec
        // whatever subclass T names.
        return (T) new PoliciesSettingsUpdateSpec();
    }

    @Override
    protected void postProcessInfo(T policiesUpdateSpec, DALObjectStore.DALPartialObject po) {
        // no post-processing
    }
}
