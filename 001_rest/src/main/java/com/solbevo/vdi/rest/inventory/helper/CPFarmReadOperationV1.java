/*
 * Binds the abstract farm read operation to the plain CPFarmInfo model. Every constructor
 * dependency goes straight to the superclass, and no extra per-farm processing is added.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.FarmReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfo;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

public class CPFarmReadOperationV1<T extends CPFarmInfo, S extends FarmReadOperationsContextV2>
        extends AbstractCPFarmReadOperation<T, S> {

    public CPFarmReadOperationV1(final DefaultDALContext defaultDALContext,
            final VDIContext vdiContext,
            final DalFilterHelper dalFilterHelper,
            final CPFarmHelper farmHelper,
            final PermissionHelper permissionHelper,
            final InventoryHelper inventoryHelper,
            final ApplicationPoolUtil applicationPoolUtil,
            final CPScriptHelper cpScriptHelper) {
        super(defaultDALContext, vdiContext, dalFilterHelper, farmHelper, permissionHelper, inventoryHelper, applicationPoolUtil, cpScriptHelper);
    }

    /**
     * Unchecked cast, since T is only bounded by CPFarmInfo; this method and createModel yield
     * plain CPFarmInfo even when T is bound to a subclass.
     */
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) CPFarmInfo.class;
    }

    @Override
    protected T createModel() {
        return (T) new CPFarmInfo();
    }

    /**
     * An empty hook, so each farm keeps exactly the fields the superclass filled from po and
     * poolInfo.
     */
    @Override
    protected void postProcessInfo(T info, DALObjectStore.DALPartialObject po, PoolInformation poolInfo, S context) {

    }
}
