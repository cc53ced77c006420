/*
 * Extends the V2 machine read by pointing the model class, factory and entity definition at the V3
 * types. It adds one field, the held-machine flag, on top of everything the V2 conversion
 * produces.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.model.MachineInfoV3;

public class MachineInfoReadOperationV3<T extends MachineInfoV3> extends MachineInfoReadOperationV2<T> {


    public MachineInfoReadOperationV3(DALObjectStore readMachineLdapStore,
                                      DALObjectStore readMachineTrackerStore,
                                      DALObjectStore vcenterDALObjectStoreWithObjectGUID,
                                      DalFilterHelper dalFilterHelper,
                                      MachineHelper machineHelper,
                                      PermissionHelper permissionHelper,
                                      VDIContext vdiContext) {
        super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext);
    }

    @Override
    protected Class<T> getModelClass() {
        return (Class) MachineInfoV3.class;
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return MachineEntityDefinition.MACHINE_ENTITY_V3;
    }

    @Override
    protected T createModel() {
        return (T) new MachineInfoV3();
    }

    @Override
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po) {
        // All earlier fields, including the V2 managed-machine block, come from the superclass
        // chain; only the held flag is added here.
        T machineInfov3 = super.getInfoFromTrackerPo(po);

        // The attribute is read as a Boolean object and set for every machine type, not only for
        // managed ones.
        machineInfov3.setHeldMachine((Boolean) po.get(MachineEntityDefinition.HELD_MACHINE));

        return machineInfov3;
    }

}
