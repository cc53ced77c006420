/*
 * Extends the V1 machine read with alias, access group and session fields. For managed machines it
 * replaces the V1 managed-machine block with a V2 block that also carries instant-clone data and
 * datastore ids. The datastore ids come from the per-vCenter VM cache rather than from the machine
 * record, keyed by the record's VM moid and vCenter object id. When LDAP attributes are added,
 * current and pending image-management stream and tag ids go into the managed block, but only if
 * one exists. Later versions reuse the protected instant-clone step to fill their own block types.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.model.MachineInfoV2;
import com.vmware.vdi.vcwrapper.VcCachingManager;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MachineInfoReadOperationV2<T extends MachineInfoV2> extends MachineInfoReadOperationV1<T> {

    /**
     * Kept here for the alias conversion in getInfoFromTrackerPo; the same instance is also passed
     * to the superclass constructor.
     */
    private final MachineHelper machineHelper;

    public MachineInfoReadOperationV2(DALObjectStore readMachineLdapStore,
                                      DALObjectStore readMachineTrackerStore,
                                      DALObjectStore vcenterDALObjectStoreWithObjectGUID,
                                      DalFilterHelper dalFilterHelper,
                                      MachineHelper machineHelper,
                                      PermissionHelper permissionHelper,
                                      VDIContext vdiContext) {
        super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext);
        this.machineHelper = machineHelper;
    }

    @Override
    protected Class<T> getModelClass() {
        return (Class) MachineInfoV2.class;
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return MachineEntityDefinition.MACHINE_ENTITY_V2;
    }

    @Override
    protected T createModel() {
        return (T) new MachineInfoV2();
    }



    @Override
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po) {
        // The V1 step has already attached a V1 managed-machine block for managed machines. The
        // block built below replaces it, so the base managed fields are filled a second time into
        // the V2 object.
        T machineInfov2 = super.getInfoFromTrackerPo(po);

        // The alias attribute is stored as a string map, and its conversion into the model's alias
        // form is left to MachineHelper.
        machineInfov2.setAliases(machineHelper.getMachineAlias((Map<String, String>)po.get(MachineEntityDefinition.ATTR_MACHINE_ALIAS)));
        machineInfov2.setAccessGroupId((String) po.get(MachineEntityDefinition.MACHINE_ACCESS_GROUP_ID));
        machineInfov2.setSessionId((String) po.get(MachineEntityDefinition.MACHINE_SESSION_ID));

        // This is the same managed-machine test as in V1. The alias, access group and session ids
        // above are set for every machine type.
        if (machineInfov2.getType().equals(MachineEnums.MachineType.MANAGED_MACHINE)) {
            MachineInfoV2.ManagedMachineDataV2 managedMachineData = new MachineInfoV2.ManagedMachineDataV2();
            populateManagedMachineData(po, managedMachineData);
            populateInstantCloneData(po, managedMachineData);
            machineInfov2.setManagedMachineData(managedMachineData);
        }

        return machineInfov2;
    }



    @Override
    protected void populateAdditionalLdapAttributes(DALObjectStore.DALPartialObject ldapPo, T machineInfo, MachineReadOperationContext context) {
        super.populateAdditionalLdapAttributes(ldapPo, machineInfo, context);

        // A null block means no managed-machine data was attached, so machines without it skip the
        // image-management fields.
        MachineInfoV2.ManagedMachineDataV2 managedMachineDataV2 = machineInfo.getManagedMachineData();
        if (managedMachineDataV2 != null) {
            managedMachineDataV2.setImageManagementStreamId((String) ldapPo.get(MachineEntityDefinition.CURRENT_IM_STREAM_ID));
            managedMachineDataV2.setImageManagementTagId((String) ldapPo.get(MachineEntityDefinition.CURRENT_IM_TAG_ID));
            managedMachineDataV2.setPendingImageManagementStreamId((String) ldapPo.get(MachineEntityDefinition.PENDING_IM_STREAM_ID));
            managedMachineDataV2.setPendingImageManagementTagId((String) ldapPo.get(MachineEntityDefinition.PENDING_IM_TAG_ID));
        }
    }

    /**
     * Copies the base-VM and snapshot ids and their pending counterparts, the pending operation
     * with its state and logoff policy, and the datastore ids. It is protected so the V5 read can
     * fill its own block type with it.
     */
    protected void populateInstantCloneData(DALObjectStore.DALPartialObject po, MachineInfoV2.ManagedMachineDataV2 managedMachineData){
        managedMachineData.setBaseVmId((String) po.get(MachineEntityDefinition.MACHINE_BASE_VM_ID));
        managedMachineData.setBaseVmSnapshotId((String) po.get(MachineEntityDefinition.MACHINE_BASE_VM_SNAPSHOT_MOID));
        managedMachineData.setPendingBaseVmId((String) po.get(MachineEntityDefinition.MACHINE_PENDING_BASE_VM_ID));
        managedMachineData.setPendingBaseVmSnapshotId((String) po.get(MachineEntityDefinition.MACHINE_PENDING_BASE_VM_SNAPSHOT_MOID));
        Date lastRefreshDate = (Date) po.get(MachineEntityDefinition.MACHINE_LAST_REFRESH_TIME);
        // The refresh time is exposed as epoch milliseconds; for example, a Date one second after
        // the epoch becomes 1000. A missing date leaves the field unset.
        if (lastRefreshDate != null){
            managedMachineData.setLastMaintenanceTime(lastRefreshDate.getTime());
        }
        managedMachineData.setOperation((InventoryEnums.InventoryOperation) po.get(MachineEntityDefinition.MACHINE_PENDING_OPERATION));
        managedMachineData.setOperationState((InventoryEnums.InventoryOperationState) po.get(MachineEntityDefinition.MACHINE_OPERATION_STATE));
        managedMachineData.setLogoffPolicy((InventoryEnums.InventoryOperationLogoffPolicy) po.get(MachineEntityDefinition.MACHINE_OPERATION_LOGOFF_POLICY));

        // Datastore ids are looked up from the vCenter cache at read time, not read from the
        // record.
        managedMachineData.setDatastoreIds(getDatastoreMoids((String) po.get(MachineEntityDefinition.MACHINE_VM_MOID), (String) po.get(MachineEntityDefinition.VC_OBJECTID)));
    }

    /**
     * Returns an empty list, never null, when either id is blank or the VM is not in that
     * vCenter's cache. Otherwise it returns the cached VM's datastore moid list.
     */
    private List<String> getDatastoreMoids (String vmMoid, String vcCn){
        if(RestStringUtils.isBlank(vmMoid) || RestStringUtils.isBlank(vcCn) ){
            return Collections.emptyList();
        }

        // The caching manager is obtained for the vCenter id given on the record, so the lookup
        // only sees VMs cached for that vCenter.
        VcCachingManager cacheManager = VcCachingManager.getInstance(vcCn);
        CachedVirtualMachine vm = cacheManager.getVirtualMachine(vmMoid);
        if (vm != null){
            return vm.getDatastoreMoids();
        }
        return Collections.emptyList();
    }

}
