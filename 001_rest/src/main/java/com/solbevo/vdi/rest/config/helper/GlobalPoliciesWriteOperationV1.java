/*
 * Binds the abstract global-policies write to the base PoliciesSettings and
 * PoliciesSettingsUpdateSpec types. It passes the permission helper, the policies store and the
 * event logger straight to the parent and adds no writes of its own.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;
import com.solbevo.vdi.rest.common.model.PoliciesSettingsUpdateSpec;

/**
 * Version 1 write operation for the global policies.
 */
public class GlobalPoliciesWriteOperationV1<T extends PoliciesSettings, U extends PoliciesSettingsUpdateSpec>
        extends AbstractGlobalPoliciesWriteOperation<T, U> {

    public GlobalPoliciesWriteOperationV1(PermissionHelper permissionHelper, DALObjectStore globalPoliciesStore,
            RestEventLogger restEventLogger) {
        super(permissionHelper, globalPoliciesStore, restEventLogger);
    }

    @Override
    protected void postProcessInfo(T policiesSettingsInfo, U policiesSettingsUpdateSpec,
            DALObjectStore.DALPartialObject policiesPo) {

    }
}
