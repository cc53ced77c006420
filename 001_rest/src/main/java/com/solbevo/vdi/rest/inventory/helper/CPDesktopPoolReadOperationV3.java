/*
 * Reads cloud-pod desktop pools into the version 3 info model by reusing the version 2 read
 * operation. It swaps in the version 3 model class and instance, then extends post-processing with
 * one extra field. Each pool's info gets the parent's fields first and then the Entra SSO flag,
 * taken from the same partial DAL object.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.inventory.entity.CPDesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolReadOperationsContextV3;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV3;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;

public class CPDesktopPoolReadOperationV3<
                T extends CPDesktopPoolInfoV3, S extends DesktopPoolReadOperationsContextV3>
        extends CPDesktopPoolReadOperationV2<T, S> {

    /**
     * Adds no collaborators of its own and passes each helper unchanged to the version 2
     * constructor.
     */
    public CPDesktopPoolReadOperationV3(
            DefaultDALContext defaultDALContext,
            VDIContext vdiContext,
            DalFilterHelper dalFilterHelper,
            PermissionHelper permissionHelper,
            InventoryHelper inventoryHelper,
            CPScriptHelper cpScriptHelper,
            GlobalAssignmentHelper globalAssignmentHelper,
            ApplicationPoolUtil applicationPoolUtil) {
        super(
                defaultDALContext,
                vdiContext,
                dalFilterHelper,
                permissionHelper,
                inventoryHelper,
                cpScriptHelper,
                globalAssignmentHelper,
                applicationPoolUtil);
    }

    @Override
    protected Class<T> getModelClass() {
        // The cast is unchecked because of generic erasure, so the parent sees the version 3 class
        // as T.
        return (Class<T>) CPDesktopPoolInfoV3.class;
    }

    @Override
    protected T createModel() {
        // Gives the parent a fresh version 3 instance to fill.
        return (T) new CPDesktopPoolInfoV3();
    }

    @Override
    protected void postProcessInfo(
            final T info,
            final DALObjectStore.DALPartialObject po,
            PoolInformation poolInfo,
            S context) {
        // The parent fills the inherited fields first, so the version 3 field is written last.
        super.postProcessInfo(info, po, poolInfo, context);
        // The flag comes from the partial object under the entity definition's key and is stored
        // without conversion.
        info.setEntraSsoEnabled(po.get(CPDesktopPoolEntityDefinition.ENTRA_SSO_ENABLED));
    }
}
