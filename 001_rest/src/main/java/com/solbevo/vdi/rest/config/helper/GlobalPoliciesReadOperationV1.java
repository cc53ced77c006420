/*
 * Binds the abstract global-policies read to the plain PoliciesSettings model. createModel
 * supplies an empty instance and postProcessInfo adds nothing, so the result holds only what the
 * abstract operation maps from the store.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.model.PoliciesSettings;

/**
 * Version 1 read operation for the global policies, using the plain {@link PoliciesSettings} model.
 */
public class GlobalPoliciesReadOperationV1<T extends PoliciesSettings> extends AbstractGlobalPoliciesReadOperation<T> {

    public GlobalPoliciesReadOperationV1(PermissionHelper permissionHelper, DALObjectStore globalPoliciesStore) {
        super(permissionHelper, globalPoliciesStore);
    }

    @Override
    protected T createModel() {
        // Unchecked cast, valid only while T is PoliciesSettings itself.
        return (T) new PoliciesSettings();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {

    }
}
