/*
 * V1 binding of the abstract physical machine reader, returning plain PhysicalMachineInfo models.
 * Its empty postProcessInfo is the root of the V2 to V4 chain, and each later version calls super
 * first before adding its own fields.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.model.PhysicalMachineInfo;

public class PhysicalMachineReadOperationV1<T extends PhysicalMachineInfo>
        extends AbstractPhysicalMachineReadOperation<T> {

    public PhysicalMachineReadOperationV1(DefaultDALContext context,
                                          DalFilterHelper dalFilterHelper,
                                          PermissionHelper permissionHelper) {
        super(context, dalFilterHelper, permissionHelper);

    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) PhysicalMachineInfo.class;
    }

    @Override
    protected T createModel() {
        return (T) new PhysicalMachineInfo();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po) {}
}
