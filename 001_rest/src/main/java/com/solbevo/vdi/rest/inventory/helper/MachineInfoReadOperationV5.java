package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamDataDiskManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.DataDisk;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.config.service.ImageManagementStreamService;
import com.solbevo.vdi.rest.config.service.ImageManagementTagService;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineEnums;
import com.solbevo.vdi.rest.inventory.model.MachineInfoV5;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class is used to read machine from DAL
 * V5
 */
public class MachineInfoReadOperationV5<T extends MachineInfoV5, V extends MachineInfoV5.ManagedMachineDataV3> extends
        MachineInfoReadOperationV4<T, V> {

    /**
     * This is kept here as well as in the parent because loadContext needs it to query data disks.
     */
    private final VDIContext vdiContext;

    /**
     * Instantiates a new Machine read operation.
     *
     * @param readMachineLdapStore         the readMachineLdapStore
     * @param readMachineTrackerStore      the read machine tracker store
     * @param vcenterDALObjectStoreWithGUID vcenter dal object store
     * @param dalFilterHelper              the dal filter helper
     * @param machineHelper                the machine helper
     * @param permissionHelper             the permission helper
     * @param vdiContext                   vdi context
     * @param imtService                   the image management tag service
     * @param imsService                   the image management stream service
     */
    public MachineInfoReadOperationV5(DALObjectStore readMachineLdapStore,
                                      DALObjectStore readMachineTrackerStore,
                                      DALObjectStore vcenterDALObjectStoreWithGUID,
                                      DalFilterHelper dalFilterHelper,
                                      MachineHelper machineHelper,
                                      PermissionHelper permissionHelper,
                                      VDIContext vdiContext,
                                      ImageManagementTagService imtService,
                                      ImageManagementStreamService imsService) {

        super(
                readMachineLdapStore,
                readMachineTrackerStore,
                vcenterDALObjectStoreWithGUID,
                dalFilterHelper,
                machineHelper,
                permissionHelper,
                vdiContext,
                imtService,
                imsService);
        this.vdiContext = vdiContext;
    }

    /**
     * Gets model class.
     *
     * @return the model class
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Class<T> getModelClass() {
        return (Class<T>) MachineInfoV5.class;
    }

    /**
     * Creates model.
     *
     * @return the t
     */
    @Override
    protected T createModel() {
        return (T) new MachineInfoV5();
    }

    /**
     * Gets managed machine model class.
     *
     * @return the managed machine model class
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Class<V> getManagedMachineModelClass() {
        return (Class<V>) MachineInfoV5.ManagedMachineDataV3.class;
    }

    /**
     * Creates managed machine model.
     *
     * @return the v
     */
    @Override
    protected V createManagedMachineModel() {
        return (V) new MachineInfoV5.ManagedMachineDataV3();
    }


    /**
     * Gets a handler for custom filter configuration.
     * This overrides the parent function to map "managedMachineData.vmMoid" to its DAL attribute name;
     * all other filters are handled by the parent.
     *
     * @return the custom filter configurer
     */
    @Override
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        return filter -> {
            // Only this exact public name is rewritten. Any other name, including a different
            // case, goes to the parent handler.
            if ("managedMachineData.vmMoid".equals(filter.getName())) {
                // This assumes the vmMoid filter always arrives as an equals filter. Any other
                // filter kind on this name throws ClassCastException.
                Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
                // The filter is renamed in place, so the caller's filter object now carries the
                // DAL attribute name.
                equalsFilter.setName(MachineEntityDefinition.MACHINE_VM_MOID.getName());
                return filter;
            }
            // The parent handler is fetched on each call, so all other filters follow whatever
            // mapping the parent defines.
            return super.getCustomDalFilterHandler().configure(filter);
        };
    }

    /**
     * Map machine entity on to the view model.
     *
     * @param po
     * @return MachineInfo view model
     */
    @Override
    @SuppressWarnings("unchecked")
    protected T getInfoFromTrackerPo(final DALObjectStore.DALPartialObject po, final MachineReadOperationContext readContext) {

        // retrieve properties populated by the earlier versions
        T info = super.getInfoFromTrackerPo(po, readContext);

        // Convert properties to ManagedMachineDataV3 object
        if (info.getType() == MachineEnums.MachineType.MANAGED_MACHINE) {
            // This runs only for managed machines. It relies on the parent having already created
            // the managed machine data for that type.
            info.getManagedMachineData().setVmMoid(po.get(MachineEntityDefinition.MACHINE_VM_MOID));
        }

        info.setAgentIpv4Address(po.get(MachineEntityDefinition.MACHINE_IP_V4));
        info.setAgentIpv6Address(po.get(MachineEntityDefinition.MACHINE_IP_V6));
        info.setAgentId(po.get(MachineEntityDefinition.MACHINE_AGENT_ID));

        boolean persistentDiskFeatureEnabled = CommonConfigCache.getInstance().isPersistentDiskFeatureEnabled();
        // Map the data disk dns stored in the tracker to the disk ids loaded into the context.
        if (info.getManagedMachineData() != null && persistentDiskFeatureEnabled) {
            // The tracker holds the disk DNs as a List, while the LDAP store holds them as a
            // ChangeTrackingSet (see populateAdditionalLdapAttributes). Each path casts to its own
            // type.
            List<String> persistentDiskDns = po.get(MachineEntityDefinition.TRACKER_VM_DATA_DISK_DNS);

            if (persistentDiskDns != null) {
                // DNs missing from the context map are dropped, and repeated DNs collapse into one
                // id. For example, DNs [a, a, b], where only a is mapped, give {idA}. If the
                // attribute is absent, persistentDiskIds keeps whatever value it already had.
                Set<String> persistentDiskIds = persistentDiskDns.stream().map(dn ->
                                readContext.getDataDiskDnToIdMap().get(dn))
                        .filter(Objects::nonNull).collect(Collectors.toSet());
                info.getManagedMachineData().setPersistentDiskIds(persistentDiskIds);
            }
        }

        return info;
    }

    /**
     * This method will load necessary context . Here, we will load mapping of Data disk dn to ids to context to be
     * used later on.
     *
     * @param context - MachineReadOperationContext
     */
    @Override
    protected void loadContext(final MachineReadOperationContext context) {

        // The parent context must load first. This method only adds the data disk map on top of
        // it.
        super.loadContext(context);
        // Collectors.toMap throws IllegalStateException if two disks resolve to the same DN. That
        // exception is not caught here.
        try {
            // Load data disk dns and ids.
            Map<String, String> dataDiskDnToIdMap = AdamDataDiskManager.getInstance()
                    .getAll(vdiContext)
                    .stream()
                    .collect(Collectors.toMap(dataDisk ->
                                    AdamDataDiskManager.getInstance().getDN(vdiContext, dataDisk),
                            DataDisk::getObjectGuid));
            // If ADAMServerException is thrown, this line is skipped and the context keeps its
            // previous data disk map.
            context.setDataDiskDnToIdMap(dataDiskDnToIdMap);
        } catch (ADAMServerException ignored) {
        }
    }


    /**
     * Populates additional ldap properties in machineInfo as returned from LdapStore.
     *
     * @param ldapPo           - LdapStore partial object from which data is to be read.
     * @param machineInfo      - machine info to populate with data
     * @param readContext      - MachineReadOperationContext
     */
    @Override
    protected void populateAdditionalLdapAttributes(final DALObjectStore.DALPartialObject ldapPo,
                                                    final T machineInfo,
                                                    final MachineReadOperationContext readContext) {

        super.populateAdditionalLdapAttributes(ldapPo, machineInfo, readContext);
        boolean persistentDiskFeatureEnabled = CommonConfigCache.getInstance().isPersistentDiskFeatureEnabled();
        // This applies the same flag and null checks as the tracker path, so both sources fill
        // persistentDiskIds the same way.
        if (machineInfo.getManagedMachineData() != null && persistentDiskFeatureEnabled) {
            ChangeTrackingSet<String> persistentDiskDns = ldapPo.get(MachineEntityDefinition.VM_DATA_DISK_DNS);
            if (persistentDiskDns != null) {
                // Unmapped DNs are filtered out, so the id set can be smaller than the DN set.
                Set<String> persistentDiskIds = persistentDiskDns.stream()
                        .map(dn -> readContext.getDataDiskDnToIdMap().get(dn))
                        .filter(Objects::nonNull).collect(Collectors.toSet());
                machineInfo.getManagedMachineData().setPersistentDiskIds(persistentDiskIds);
            }
        }
    }
}
