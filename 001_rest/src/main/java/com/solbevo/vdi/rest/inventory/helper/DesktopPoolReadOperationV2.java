/*
 * Supplies the V2 desktop pool read by binding the shared read logic in
 * AbstractDesktopPoolReadOperation to the DesktopPoolInfoV2 model. The constructor passes every
 * helper straight to the parent. The overrides only decide which model class is built, and the
 * post-processing step is left empty.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;

/**
 * T and S stay generic so that DesktopPoolReadOperationV3 can extend this class with its own
 * narrower model and context types.
 */
public class DesktopPoolReadOperationV2<
                T extends DesktopPoolInfoV2, S extends DesktopPoolReadOperationsContextV2>
        extends AbstractDesktopPoolReadOperation<T, S> {

    public DesktopPoolReadOperationV2(
            DefaultDALContext defaultDALContext,
            VDIContext vdiContext,
            DalFilterHelper dalFilterHelper,
            DesktopPoolHelper desktopPoolHelper,
            PermissionHelper permissionHelper,
            InventoryHelper inventoryHelper) {
        super(
                defaultDALContext,
                vdiContext,
                dalFilterHelper,
                desktopPoolHelper,
                permissionHelper,
                inventoryHelper);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<T> getModelClass() {
        // The cast is unchecked and only matches when T is DesktopPoolInfoV2 itself, so a subclass
        // with a narrower T overrides this and createModel together.
        return (Class<T>) DesktopPoolInfoV2.class;
    }

    @Override
    protected T createModel() {
        return (T) new DesktopPoolInfoV2();
    }

    @Override
    protected void postProcessInfo(
            T info,
            DALObjectStore.DALPartialObject po,
            PoolInformation poolInfo,
            S context,
            boolean populateAdditionalAwsFields) {
        // Placeholder for any logic that needs to be applied to the DesktopPoolInfoV2 object after
        // it is created
    }
}
