/*
 * Version 1 of the desktop pool reader. It gives its abstract base the model class, a way to
 * create empty models and a per-pool hook. The hook here adds nothing, so no fields beyond the
 * base's are set.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo;

public class CPDesktopPoolReadOperationV1<T extends CPDesktopPoolInfo, S extends DesktopPoolReadOperationsContextV3> extends AbstractCPDesktopPoolReadOperation<T, S> {
    public CPDesktopPoolReadOperationV1(DefaultDALContext defaultDALContext, VDIContext vdiContext, DalFilterHelper dalFilterHelper,
                                        PermissionHelper permissionHelper, InventoryHelper inventoryHelper,
                                        CPScriptHelper cpScriptHelper, GlobalAssignmentHelper globalAssignmentHelper) {
        super(defaultDALContext, vdiContext, dalFilterHelper, permissionHelper, inventoryHelper,
                cpScriptHelper, globalAssignmentHelper);
    }

    @Override
    protected Class<T> getModelClass() {
        // Casting through the raw Class is needed because the literal is Class<CPDesktopPoolInfo>,
        // not Class<T>. The cast is unchecked and is exact only when T is CPDesktopPoolInfo
        // itself.
        return (Class<T>) (Class) CPDesktopPoolInfo.class;
    }

    @Override
    protected T createModel() {
        // Always builds a plain CPDesktopPoolInfo, whatever subtype T is bound to.
        return (T) new CPDesktopPoolInfo();
    }

    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo, S context) {
        // No operations for V1
    }
}
