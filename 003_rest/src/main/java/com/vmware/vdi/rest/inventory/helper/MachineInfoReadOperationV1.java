/*
 * Builds the first-version machine model from machine records. It names MachineInfo as both the
 * model class and the factory result, and picks the MACHINE_ENTITY definition. It also extends the
 * inherited tracker-record conversion so that managed machines get a managed-machine data block.
 * The V2 to V5 read operations each subclass the one before and override these same hooks, so each
 * hook here is a point that later versions replace.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.model.MachineInfo;

public class MachineInfoReadOperationV1<T extends MachineInfo> extends AbstractMachineInfoReadOperation<T> {

    public MachineInfoReadOperationV1(DALObjectStore readMachineLdapStore,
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
        // The raw cast is needed because a Class<T> cannot be written for the type variable. It
        // holds only while T is MachineInfo, or a subclass whose operation overrides this method.
        return (Class) MachineInfo.class;
    }

    @Override
    protected T createModel() {
        return (T) new MachineInfo();
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return MachineEntityDefinition.MACHINE_ENTITY;
    }

    @Override
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po) {
        T machineInfo = super.getInfoFromTrackerPo(po);
        // Only managed machines get a data block. For other machine types, no managed-machine data
        // is attached here.
        if (machineInfo.getType().equals(MachineEnums.MachineType.MANAGED_MACHINE)) {
            MachineInfo.ManagedMachineData managedMachineData = new MachineInfo.ManagedMachineData();
            populateManagedMachineData(po, managedMachineData);
            machineInfo.setManagedMachineData(managedMachineData);
        }
        return machineInfo;
    }
}
