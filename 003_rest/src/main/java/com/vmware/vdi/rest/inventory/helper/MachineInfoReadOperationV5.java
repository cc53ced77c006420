/*
 * Extends the V4 machine read with the agent IPv4, IPv6 and agent ids, and a V3 managed-machine
 * block that adds the VM moid. It also adds persistent-disk ids. loadContext builds a map from
 * each data disk's DN to its object GUID and stores it in the MachineReadOperationContext.
 * populateAdditionalLdapAttributes then uses that map to turn a machine's data-disk DNs into ids,
 * so ids resolve only if loadContext has filled the same context first. Callers can also filter on
 * managedMachineData.vmMoid, because that filter is renamed to the stored VM moid attribute.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.adam.AdamDataDiskManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.DataDisk;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.util.ChangeTrackingSet;
import com.vmware.vdi.ldapcontextpool.CommonConfigCache;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.CustomFilterConfigurer;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.model.MachineInfoV5;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class MachineInfoReadOperationV5<T extends MachineInfoV5> extends MachineInfoReadOperationV4<T> {

    /**
     * Kept for the data-disk manager calls in loadContext.
     */
    private final VDIContext vdiContext;

    public MachineInfoReadOperationV5(
            DALObjectStore readMachineLdapStore,
            DALObjectStore readMachineTrackerStore,
            DALObjectStore vcenterDALObjectStoreWithObjectGUID,
            DalFilterHelper dalFilterHelper,
            MachineHelper machineHelper,
            PermissionHelper permissionHelper,
            VDIContext vdiContext
    ) {
        super(readMachineLdapStore, readMachineTrackerStore, vcenterDALObjectStoreWithObjectGUID, dalFilterHelper, machineHelper, permissionHelper, vdiContext);
        this.vdiContext = vdiContext;
    }

    @Override
    protected Class<T> getModelClass() {
        return (Class) MachineInfoV5.class;
    }

    @Override
    protected DALEntityDefinition getDALEntityDefinition() {
        return MachineEntityDefinition.MACHINE_ENTITY_V5;
    }

    @Override
    protected T createModel() {
        return (T) new MachineInfoV5();
    }

    @Override
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        return filter -> {
            // The public field name maps onto the stored VM moid attribute. The filter under this
            // name is cast to an EqualsFilter, so it must be an equality filter; it is renamed in
            // place and returned.
            if ("managedMachineData.vmMoid".equals(filter.getName())) {
                var equalsFilter = (Filter.EqualsFilter) filter;
                equalsFilter.setName(MachineEntityDefinition.MACHINE_VM_MOID.getName());
                return filter;
            }
            // Every other filter goes to the handler the V4 chain supplies, which is fetched again
            // for each such filter.
            return (super.getCustomDalFilterHandler().configure(filter));
        };
    }

    @Override
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po) {
        T info = super.getInfoFromTrackerPo(po);

        // Replaces the V2 block built by the superclass with a V3 block. The base and
        // instant-clone data are therefore filled again before the VM moid is added.
        if (info.getType() == MachineEnums.MachineType.MANAGED_MACHINE) {
            var managedMachineData = new MachineInfoV5.ManagedMachineDataV3();
            populateManagedMachineData(po, managedMachineData);
            populateInstantCloneData(po, managedMachineData);
            managedMachineData.setVmMoid((String) po.get(MachineEntityDefinition.MACHINE_VM_MOID));
            info.setManagedMachineData(managedMachineData);
        }

        // The agent addresses and agent id are set for every machine type.
        info.setAgentIpv4Address((String) po.get(MachineEntityDefinition.MACHINE_IP_V4));
        info.setAgentIpv6Address((String) po.get(MachineEntityDefinition.MACHINE_IP_V6));
        info.setAgentId((String) po.get(MachineEntityDefinition.MACHINE_AGENT_ID));

        return info;
    }

    @Override
    protected void loadContext(MachineReadOperationContext context) {
        super.loadContext(context);

        try {
            // Each data disk becomes one entry, from its DN to its object GUID. Collectors.toMap
            // throws IllegalStateException if two disks share a DN, and the ADAMServerException
            // catch below does not cover that.
            Map<String, String> dataDiskDnToIdMap = (Map) AdamDataDiskManager.getInstance().getAll(vdiContext)
                    .stream()
                    .collect(Collectors.toMap(
                            dataDisk -> AdamDataDiskManager.getInstance().getDN(vdiContext, dataDisk),
                            DataDisk::getObjectGuid
                    ));
            context.setDataDiskDnToIdMap(dataDiskDnToIdMap);
        } catch (ADAMServerException e) {
            // Ignore, so the read still succeeds when the data disk ids cannot be loaded.
        }
    }

    @Override
    protected void populateAdditionalLdapAttributes(DALObjectStore.DALPartialObject ldapPo, T machineInfo, MachineReadOperationContext context) {
        super.populateAdditionalLdapAttributes(ldapPo, machineInfo, context);

        // Persistent-disk ids need both the feature flag and a managed-machine block.
        var persistentDiskFeatureEnabled = CommonConfigCache.getInstance().isPersistentDiskFeatureEnabled();
        if (machineInfo.getManagedMachineData() != null && persistentDiskFeatureEnabled) {
            ChangeTrackingSet<String> persistentDiskDns = (ChangeTrackingSet<String>) ldapPo.get(MachineEntityDefinition.VM_DATA_DISK_DNS);
            // With no DN attribute, the ids are left unset rather than set to an empty set.
            if (persistentDiskDns != null) {
                // DNs with no entry in the map are dropped, as happens when loadContext failed to
                // load the disks. For example, DNs {a, b} with only a mapped yield {id of a}. The
                // set also collapses duplicate ids.
                Set<String> persistentDiskIds = persistentDiskDns.stream()
                                .map(dn -> context.getDataDiskDnToIdMap().get(dn))
                                .filter(Objects::nonNull)
                                .collect(Collectors.toSet());
                machineInfo.getManagedMachineData().setPersistentDiskIds(persistentDiskIds);
            }
        }
    }
}
