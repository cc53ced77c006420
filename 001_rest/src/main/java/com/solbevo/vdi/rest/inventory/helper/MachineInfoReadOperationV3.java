/*
 * Extends the V2 read with the V3 machine model and one extra field, the held-machine flag taken
 * from the tracker record. Only the top-level model hooks are replaced. The managed machine hooks
 * are inherited from V2, so V3 keeps ManagedMachineDataV2 as its managed data. It also runs the
 * full V2 tracker mapping, including aliases, instant clone data and cached image management
 * lookups, before adding its own field.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV2;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV3;

public class MachineInfoReadOperationV3<T extends MachineInfoV3, V extends MachineInfoV2.ManagedMachineDataV2> extends MachineInfoReadOperationV2<T, V> {

    public MachineInfoReadOperationV3(DALObjectStore readMachineLdapStore,
                                   DALObjectStore readMachineTrackerStore,
                                   DALObjectStore vcenterDALObjectStoreWithObjectGUID,
                                   DalFilterHelper dalFilterHelper,
                                   MachineHelper machineHelper,
                                   PermissionHelper permissionHelper,
                                   VDIContext vdiContext,
                                   ImageManagementTagService imtService,
                                   ImageManagementStreamService imsService) {
        super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext, imtService, imsService);
    }
    /**
     * Changed together with createModel so that the class and the instances both refer to
     * MachineInfoV3; the cast is unchecked.
     */
    @Override
    protected Class<T> getModelClass() {
        return (Class<T>) MachineInfoV3.class;
    }

    @Override
    protected T createModel() {
        return (T) new MachineInfoV3();
    }

    /**
     * Calling super first means the V1 and V2 fields, and any context cache entries they add, are
     * in place before the held-machine flag is set.
     */
    @Override
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po, MachineReadOperationContext readContext) {
        T machineInfov3 = super.getInfoFromTrackerPo(po, readContext);
        machineInfov3.setHeldMachine(po.get(MachineEntityDefinition.HELD_MACHINE));
        return machineInfov3;
    }

}
