/*
 * V1 binding of the abstract persistent disk reader. It supplies PersistentDiskInfo as both the
 * model class and the new instance that the base class fills, and adds no per-object processing of
 * its own.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.PersistentDiskReadOperationsContext;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskInfo;

public class PersistentDiskReadOperationV1<I extends PersistentDiskInfo, S extends PersistentDiskReadOperationsContext>
        extends AbstractPersistentDiskReadOperation<I, S> {

    public PersistentDiskReadOperationV1(VDIContext vdiContext,
                                         DefaultDALContext defaultDALContext,
                                         PermissionHelper permissionHelper,
                                         InventoryHelper inventoryHelper,
                                         DalFilterHelper dalFilterHelper) {
        super(vdiContext, defaultDALContext, permissionHelper, inventoryHelper, dalFilterHelper);
    }

    @Override
    protected I createModel() {
        return (I) new PersistentDiskInfo();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<I> getModelClass() {
        return (Class<I>) PersistentDiskInfo.class;
    }

    @Override
    protected void postProcessInfo(I info, DALObjectStore.DALPartialObject po) {

    }
}
