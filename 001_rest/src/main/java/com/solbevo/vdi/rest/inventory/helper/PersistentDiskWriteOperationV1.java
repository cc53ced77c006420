/*
 * V1 variant of the abstract persistent disk writer. It hands its collaborators to the base
 * constructor and leaves all four create and update hooks empty, so creating and updating a disk
 * behave exactly as the base class defines.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.external.service.VirtualDiskService;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskCreateSpec;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskInfo;
import com.solbevo.vdi.rest.inventory.model.PersistentDiskUpdateSpec;
import com.solbevo.vdi.rest.inventory.service.DesktopPoolService;

public class PersistentDiskWriteOperationV1<C extends PersistentDiskCreateSpec, U extends PersistentDiskUpdateSpec, I extends PersistentDiskInfo>
        extends AbstractPersistentDiskWriteOperation<C, U, I> {

    public PersistentDiskWriteOperationV1(DefaultDALContext dalContext,
                                          VDIContext vdiContext,
                                          PermissionHelper permissionHelper,
                                          VirtualDiskService virtualDiskService,
                                          RestEventLogger eventLogger,
                                          InventoryHelper inventoryHelper,
                                          DesktopPoolService desktopPoolService,
                                          ADUserOrGroupService adUserOrGroupService,
                                          ADUtilService adUtilService,
                                          MachinePersistentDiskHelper machinePersistentDiskHelper) {
        // The base constructor takes the DAL context first and the VDI context second, the reverse
        // of the read operation's order.
        super(dalContext, vdiContext, permissionHelper, virtualDiskService, eventLogger, inventoryHelper,adUserOrGroupService,
                adUtilService, machinePersistentDiskHelper);
    }

    /**
     * Left empty: V1 adds nothing to the partial object before a create.
     */
    @Override
    protected void preprocessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {}

    /**
     * Left empty: V1 does no extra work after a create.
     */
    @Override
    protected void postprocessForCreate(C createSpec, DALObjectStore.DALPartialObject po) {}

    /**
     * Left empty: V1 adds nothing to the partial object before an update.
     */
    @Override
    protected void preprocessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po) {}

    /**
     * Left empty: V1 does no extra work after an update.
     */
    @Override
    protected void postprocessForUpdate(U updateSpec, DALObjectStore.DALPartialObject po) {}
}
