/*
 * V2 binding of the abstract physical machine writer. It passes its DAL context, permission helper
 * and event logger to the base class and adds no update post-processing of its own.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineUpdateSpec;

public class PhysicalMachineWriteOperationV2<U extends PhysicalMachineUpdateSpec>
        extends AbstractPhysicalMachineWriteOperation<U> {

    public PhysicalMachineWriteOperationV2(DefaultDALContext defaultDALContext,
                                           PermissionHelper permissionHelper,
                                           RestEventLogger eventLogger) {
        super(defaultDALContext, permissionHelper, eventLogger);
    }

    @Override
    protected void postProcessUpdate(DALObjectStore.DALPartialObject po) {}
}
