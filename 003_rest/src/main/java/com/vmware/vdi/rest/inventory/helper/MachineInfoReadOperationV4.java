/*
 * Extends the V3 machine read with the agent upgrade result, state and error message, taken from
 * the tracker record. These three fields are filled only when the AAU feature flag in the shared
 * configuration cache is on. With the flag off they are never set, and the rest of the V3
 * conversion is unchanged.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.ldapcontextpool.CommonConfigCache;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.model.MachineInfoV4;

public class MachineInfoReadOperationV4<T extends MachineInfoV4> extends MachineInfoReadOperationV3<T> {

    public MachineInfoReadOperationV4(DALObjectStore readMachineLdapStore,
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
        return (Class) MachineInfoV4.class;
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return MachineEntityDefinition.MACHINE_ENTITY_V4;
    }

    @Override
    protected T createModel() {
        return (T) new MachineInfoV4();
    }

    @Override
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po) {
        T machineInfo = super.getInfoFromTrackerPo(po);

        // The flag is read from the CommonConfigCache singleton for each record converted, rather
        // than captured once when this operation is built.
        boolean isAAUEnabled = CommonConfigCache.getInstance().isAAUFeatureEnabled();
        if(isAAUEnabled){
            // Applies to every machine type. The stored values are cast directly to the enum and
            // string types the model setters take.
            machineInfo.setAgentUpgradeResult((InventoryEnums.AgentUpgradeResult) po.get(MachineEntityDefinition.AGENT_UPGRADE_RESULT));
            machineInfo.setAgentUpgradeState((InventoryEnums.AgentUpgradeState) po.get(MachineEntityDefinition.AGENT_UPGRADE_STATE));
            machineInfo.setAgentUpgradeErrorMessage((String) po.get(MachineEntityDefinition.AGENT_UPGRADE_ERROR_MESSAGE));
        }
        return machineInfo;
    }

}
