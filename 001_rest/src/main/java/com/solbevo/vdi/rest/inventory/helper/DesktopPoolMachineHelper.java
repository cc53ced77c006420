package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.DesktopPool;
import com.solbevo.vdi.adamwrapper.objects.VC;
import com.solbevo.vdi.adamwrapper.objects.VM;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.coreadmin.dc.ProvisioningTask;
import com.solbevo.vdi.coreadmin.vccache.CachedHostSystem;
import com.solbevo.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.dal.util.ChangeTrackingMap;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityInUseException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter.AndFilter;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.helper.SettingsHelper;
import com.solbevo.vdi.rest.external.helper.VirtualMachineHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupSummary;
import com.solbevo.vdi.rest.external.model.StorageAcceleratorHostInfo;
import com.solbevo.vdi.rest.external.model.VirtualMachineEnums.VirtualMachineIncompatibleReason;
import com.solbevo.vdi.rest.external.model.VirtualMachineInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.VirtualMachineService;
import com.solbevo.vdi.rest.external.util.VirtualCenterUtil;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.PhysicalMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.VirtualMachineEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.SpecifiedNamesValidationStatus;
import com.solbevo.vdi.rest.inventory.model.MachineSpecifiedName;
import com.solbevo.vdi.rest.inventory.model.SpecifiedNamesValidationInfo;
import com.solbevo.vdi.rest.inventory.model.SpecifiedNamesValidationSpec;
import com.solbevo.vdi.rest.inventory.util.DesktopPoolUtil;
import com.solbevo.vdi.vcwrapper.IVirtualCenter;
import com.solbevo.vdi.vcwrapper.VcCachingManager;
import com.solbevo.vdi.vcwrapper.VirtualCenter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class DesktopPoolMachineHelper {
    private static final Logger LOGGER = Logger.getLogger(DesktopPoolMachineHelper.class);
    private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the Desktop Pool";
    private static final String MACHINE_CREATION_ERROR = "Exception occurred while creating machine in LDAP";
    private static final String ADDING_MACHINE_ERROR = "Exception occurred while adding machine";
    private static final String FAILED_TO_ADD_USER_ENTITLEMENT_ERROR = "Could not automatically add entitlements for newly assigned users in specified naming desktop pool";
    private static final String ERROR_OCCURRED_WHILE_FETCHING_THE_DESKTOP_POOL_ERROR = "Unexpected error occurred while fetching the desktop pool.";
    private static final String CONNECTING_TO_VC_ERROR = "Error while connecting to VC to validate machines";
    private static final String REMOVE_MACHINES_ERROR = "Unexpected exception occurred during remove machines";
    private static final String WINDOWS_OS_KEYWORD = "windows";
    private static final int WINDOWS_VM_NAME_MAX_LENGTH = 15;
    private static final int NON_WINDOWS_VM_NAME_MAX_LENGTH = 60;
    private static final int MACHINE_NAME_LENGTH = 15;

    private final RestEventLogger eventLogger;
    private final VDIContext vdiContext;
    private final DALObjectStore readDesktopPoolStore;
    private final DALObjectStore updateDesktopPoolStore;
    private final DALObjectStore poolEntitlementStore;
    private final DALObjectStore vmObjectStore;
    private final DALObjectStore vmStore;
    private final DALObjectStore pmObjectStore;
    private final DALObjectStore regPmObjectStore;
    private final VirtualMachineService virtualMachineService;
    private final ADUserOrGroupService adUserOrGroupService;
    private final MachineHelper machineHelper;
    private final VirtualMachineHelper virtualMachineHelper;
    private final SettingsHelper settingsHelper;
    private final PermissionHelper permissionHelper;
    private final InventoryHelper inventoryHelper;

    public DesktopPoolMachineHelper(
            final DefaultDALContext context,
            final VDIContext vdiContext,
            final RestEventLogger eventLogger,
            final VirtualMachineService virtualMachineService,
            final ADUserOrGroupService adUserOrGroupService,
            final MachineHelper machineHelper,
            final SettingsHelper settingsHelper,
            final VirtualMachineHelper virtualMachineHelper,
            final PermissionHelper permissionHelper,
            final InventoryHelper inventoryHelper) {
        this.vdiContext = vdiContext;
        this.readDesktopPoolStore = DesktopPoolEntityDefinition.DESKTOP_POOL_READ_ENTITY.getObjectStore(context);
        this.updateDesktopPoolStore = DesktopPoolEntityDefinition.DESKTOP_POOL_WRITE_ENTITY.getObjectStore(context);
        this.virtualMachineService = virtualMachineService;
        this.adUserOrGroupService = adUserOrGroupService;
        this.vmObjectStore = VirtualMachineEntityDefinition.VM_ENTITY.getObjectStore(context);
        this.pmObjectStore = VirtualMachineEntityDefinition.PM_ENTITY.getObjectStore(context);
        this.regPmObjectStore = PhysicalMachineEntityDefinition.REGISTERED_PM_ENTITY.getObjectStore(context);
        this.poolEntitlementStore = DesktopPoolEntityDefinition.LOCAL_DESKTOP_ENTITLEMENT_ENTITY.getObjectStore(context);
        this.machineHelper = machineHelper;
        this.virtualMachineHelper = virtualMachineHelper;
        this.settingsHelper = settingsHelper;
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.vmStore = VirtualMachineEntityDefinition.VM_FOLDER_ENTITY.getObjectStore(context);
        this.inventoryHelper = inventoryHelper;

    }

    /**
     * Adds the given list of machines and updates MACHINE_DNS of the desktop pool.
     *
     * @param desktopPoolId - the id of the desktop pool
     * @param machineIds       - the list of machine ids to be added
     * @return the list of results of adding machines
     */
    public List<BulkItemResponseInfo> addMachines(final String desktopPoolId, final Set<String> machineIds) {
        List<BulkItemResponseInfo> responses = new ArrayList<>();

        // Get the desktop pool info
        DALPartialObject desktopPO = getDesktopPoolPartialObject(desktopPoolId);

        // Enforce Pool Management permission on the desktop pool id
        enforcePoolManagementOnDesktopPoolId(desktopPoolId);

        // Validate the desktop for addMachines operation
        validateDesktopPoolForUpdatingMachines(desktopPO);

        ChangeTrackingSet<String> machineDnsToAdd = new HashChangeTrackingSet<>();
        Map<String, String> machineIdNameMap = new HashMap<>();
        Map<String, DALPartialObject> createdMachinePos = new HashMap<>();

        // Virtual-center pools get new managed machine objects created from VMs; all other sources
        // reuse existing registered physical machines.
        if (desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE) == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
            String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(desktopPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN));
            String vcId = desktopPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
            // Get all VC machines
            Map<String, VirtualMachineInfo> machineIdVMInfoMap = this.getAllVCVms(vcId);

            // Validate the given managed machines
            Set<String> validMachines = this.validateManagedMachines(new ArrayList<>(machineIds), machineIdVMInfoMap,
                    desktopPO, vcCn, responses);

            // With no valid machines, the pool is never written and no event is sent; the
            // responses already hold each failure.
            if (validMachines.isEmpty()) {
                // Return responses if validMachines is empty
                return responses;
            }

            // Prepare machine PO for vms
            Map<String, DALPartialObject> machineId2Po = getManagedManualMachinePOs(validMachines, machineIdVMInfoMap, vcCn);

            // Create machines from VMs
            createdMachinePos = createMachinesFromVms(responses, validMachines, machineId2Po);

            // Get DNs of created machines
            extractManagedMachineDns(machineDnsToAdd, machineIdNameMap, createdMachinePos, responses);
        } else {
            // Validate the given unmanaged machines and get the POs
            Map<String, DALPartialObject> validMachines = this.validateUnmanagedMachines(new ArrayList<>(machineIds), responses);

            if (validMachines.isEmpty()) {
                return responses;
            }

            // Get DNs of unmanaged machines
            extractUnmanagedMachineDns(machineDnsToAdd, machineIdNameMap, createdMachinePos, validMachines, responses);
        }

        // The pool's machine DN list is written before the machine folder DNs; a failure in the
        // folder step leaves machines in the pool without a folder.
        updateMachineDNsInDesktopPool(desktopPO, machineDnsToAdd);

        updateMachineFolderDn(desktopPO, createdMachinePos);

        // Send ADD_EVENT
        String desktopDisplayName = desktopPO.get(DesktopPoolEntityDefinition.POOL_DISPLAY_NAME);
        // Only machines that reached machineIdNameMap are reported; unmanaged machines missing
        // from the tracker are added but left out of the event.
        DesktopPoolUtil.sendUpdateMachineEvent(eventLogger, desktopPoolId, desktopDisplayName, machineIdNameMap,
                EventType.VLSI_DESKTOP_MACHINE_ADDED);

        return responses;
    }

    /**
     * Get the map of managed machine id vs machine PO for the given list of machine ids.
     *
     * @param machineIds - the list of machine ids
     * @param vcId          - The virtual center id of VC
     * @param isGridEnabledDesktop - whether desktop is grid enabled or not
     * @param isCBRCEnabled - whether desktop is cbrc enabled or not
     * @return machine id vs machine PO map
     */
    public Map<String, DALPartialObject> validateAndGetManagedMachineMap(List<String> machineIds, String vcId, boolean isGridEnabledDesktop,
            boolean isCBRCEnabled) {
        try {
            String vcCn = VirtualCenterUtil.getCnFromVcGuid(this.vdiContext, vcId);
            // Get all VC machines
            Map<String, VirtualMachineInfo> machineIdVMInfoMap = this.getAllVCVms(vcId);

            // validate the given machines
            Set<String> validMachines = this.validateManagedMachines(new ArrayList<>(machineIds), machineIdVMInfoMap, vcCn, isGridEnabledDesktop,
                    isCBRCEnabled);

            // Get the machine PO Ids
            return getManagedManualMachinePOs(validMachines, machineIdVMInfoMap, vcCn);
        } catch (ADAMServerException e) {
            LOGGER.debug(e);
            throw new UnexpectedServerException("inventory.virtual-center.read.unexpected.error", new Object[] { vcId });
        }
    }

    /**
     * Validate the given list of managed machines and return the valid machines.
     *
     * @param machineIds          - the list of machine ids
     * @param machineIdVMInfoMap  - machine_id vs VM info map
     * @param vcCn                - the VC CN
     * @param isGridEnabledDesktop - whether desktop is grid enabled or not
     * @param isCBRCEnabled       - whether desktop is cbrc enabled or not
     * @return the set of valid machine IDs. The first invalid machine ID causes an exception.
     */
    private Set<String> validateManagedMachines(List<String> machineIds, Map<String, VirtualMachineInfo> machineIdVMInfoMap,
            String vcCn, boolean isGridEnabledDesktop, boolean isCBRCEnabled) {

        Set<String> validatedMachines = new HashSet<>();

        for (String machineId : machineIds) {

            // Validate VM
            this.validateManagedMachine(machineId, machineIdVMInfoMap.get(machineId), isGridEnabledDesktop);

            validatedMachines.add(machineId);
        }

        // The storage accelerator check runs only after every machine passed the basic checks; in
        // this variant the first failure throws for the whole list.
        if (isCBRCEnabled && !validatedMachines.isEmpty()) {
            // Validate the StorageAccelerator paths
            validatedMachines = this.validateStorageAcceleratorPaths(validatedMachines, machineIdVMInfoMap, vcCn);
        }

        return validatedMachines;

    }

    private Set<String> validateStorageAcceleratorPaths(Set<String> machineIds, Map<String, VirtualMachineInfo> machineIdVMInfoMap,
            String vcId) {

        Set<String> validatedMachines = new HashSet<>();
        List<String> storageAcceleratorHostPaths = getStorageAcceleratorHostPaths(vcId);

        // One caching manager is shared across all machines so host lookups reuse the same cache.
        VcCachingManager vcCachingManager = new VcCachingManager(vcId);

        for (String machineId : machineIds) {

            // Validate storage accelerator path
            this.validateStorageAcceleratorPath(machineIdVMInfoMap.get(machineId), storageAcceleratorHostPaths, vcCachingManager);

            validatedMachines.add(machineId);
        }
        return validatedMachines;
    }

    /**
     * Validates and returns list of valid MACHINE DNs
     *
     * @param machineIds - the list of machine ids
     */
    public ChangeTrackingSet<String> validateAndGetUnmanagedMachinesDNs(List<String> machineIds) {

        ChangeTrackingSet<String> machineDNs = new HashChangeTrackingSet<>();
        Map<String, DALPartialObject> poMap = this.machineHelper.getPartialObjectsMap(machineIds, this.regPmObjectStore);

        for (String machineId : machineIds) {

            this.validatePM(machineId, poMap.get(machineId));

            // validatePM throws for a missing PO, so the PO here is never null.
            machineDNs.add(LocalLDAPObjectStoreFactories.PM.getDN(poMap.get(machineId).getObjectId()));
        }

        return machineDNs;
    }

    /**
     * Get the map of all VC machines
     *
     * @param vcId - the vc uuid
     * @return - map of machine id vs the corresponding VM info
     */
    public Map<String, VirtualMachineInfo> getAllVCVms(String vcId) {

        Map<String, VirtualMachineInfo> vmInfoMap = new HashMap<>();
        List<VirtualMachineInfo> vmList = this.virtualMachineService.listVMs(vcId);

        for (VirtualMachineInfo vmInfo : vmList) {
            vmInfoMap.put(vmInfo.getId(), vmInfo);
        }

        return vmInfoMap;
    }

    /**
     * Validate the given list of managed machines and return the valid machines.
     *
     * @param machineIds          - the list of machine ids
     * @param machineIdVMInfoMap  - machine_id vs VM info map
     * @param desktopPO           - the desktop pool PO
     * @param vcCn                - the VC CN
     * @param responses           - response array to record the validation results
     * @return the set of valid machine IDs. Invalid machine IDs are added to the response with the corresponding error.
     */
    private Set<String> validateManagedMachines(List<String> machineIds, Map<String, VirtualMachineInfo> machineIdVMInfoMap,
            DALPartialObject desktopPO, String vcCn, List<BulkItemResponseInfo> responses) {
        // determine if the desktop pool is graphics specific or not
        boolean isGridEnabledDesktop = DesktopPoolUtil.isGridEnabled(desktopPO.get(DesktopPoolEntityDefinition.VCENTER_GRAPHICS_TYPE));

        Set<String> validatedMachines = new HashSet<>();

        for (String machineId : machineIds) {

            try {
                // validate VM
                this.validateManagedMachine(machineId, machineIdVMInfoMap.get(machineId), isGridEnabledDesktop);

                validatedMachines.add(machineId);
            } catch (EntityNotFoundException e) {
                LOGGER.warn(e);
                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.NOT_FOUND, e));
            } catch (BadPayloadException | EntityInUseException e) {
                LOGGER.warn(e);
                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.BAD_REQUEST, e));
            }
        }

        boolean isCBRCEnabled = (boolean) desktopPO.get(DesktopPoolEntityDefinition.CBRC_ENABLE);

        if (isCBRCEnabled && !validatedMachines.isEmpty()) {
            // Validate the StorageAccelerator paths
            validatedMachines = this.validateStorageAcceleratorPaths(validatedMachines, machineIdVMInfoMap, vcCn, responses);
        }

        return validatedMachines;

    }

    /**
     * Validate the given managedMachine
     *
     * @param machineId - the vm id to validate
     * @param virtualMachineInfo - the vm info
     * @param isGridEnabledDesktop - whether desktop is grid enabled or not
     * @throws EntityNotFoundException when the VM was not found
     * @throws BadPayloadException     when the VM is incompatible with the desktop pool
     * @throws EntityInUseException    when VM is in use by another Desktop Pool
     */
    private void validateManagedMachine(String machineId, VirtualMachineInfo virtualMachineInfo, boolean isGridEnabledDesktop) {

        /*
         * Check if the machineId belongs to valid VM
         */
        if (virtualMachineInfo == null) {
            throw new EntityNotFoundException("inventory.virtual-machine.virtual-center.find.error", null, machineId);
        }

        List<VirtualMachineIncompatibleReason> incompatibleReasons = virtualMachineInfo.getIncompatibleReasons();

        /*
         * Check if the machine is already part of some other desktop pool
         */
        if (incompatibleReasons.contains(VirtualMachineIncompatibleReason.IN_USE_BY_LOCAL_DESKTOP_POOL)) {
            throw new EntityInUseException("inventory.virtual-machine.desktop-pool.in.use.error", new Object[] { machineId });
        }

        /*
         *  check if the machine runs a supported operating system
         */
        if (incompatibleReasons.contains(VirtualMachineIncompatibleReason.UNSUPPORTED_OS)) {
            throw new BadPayloadException("inventory.virtual-machine.os.unsupported.error", new Object[] { machineId });
        }

        /*
         * check if vm is of type - VIEW_COMPOSER_BASE_IMAGE
         */
        if (incompatibleReasons.contains(VirtualMachineIncompatibleReason.VIEW_COMPOSER_BASE_IMAGE)) {
            throw new BadPayloadException("inventory.virtual-machine.view.composer.base.incompatible.error", new Object[] { machineId });
        }

        /*
         * check if vm is of type - VIEW_COMPOSER_REPLICA
         */
        if (incompatibleReasons.contains(VirtualMachineIncompatibleReason.VIEW_COMPOSER_REPLICA)) {
            throw new BadPayloadException("inventory.virtual-machine.view.composer.replica.incompatible.error", new Object[] { machineId });
        }

        /*
         * check if vm is of type - INSTANT_INTERNAL
         */
        if (incompatibleReasons.contains(VirtualMachineIncompatibleReason.INSTANT_INTERNAL)) {
            throw new BadPayloadException("inventory.virtual-machine.instant.clone.internal.incompatible.error", new Object[] { machineId });
        }

        // Is GRID type supported by VM
        if (isGridEnabledDesktop) {

            // Grid pools need a VM with a vGPU type and a compatible vGPU profile; non-grid pools
            // reject any VM with a vGPU.
            if (virtualMachineInfo.getvGPUType() == null) {
                throw new BadPayloadException("inventory.desktop-pool.grid.enabled.virtual-machine.unsupported.error", new Object[] { machineId });
            } else if (incompatibleReasons.contains(VirtualMachineIncompatibleReason.INCOMPATIBLE_GRID_VGPUS)) {
                throw new BadPayloadException("inventory.host.desktop-pool.vgpu_type.mismatch.error", new Object[] { machineId });
            }

        } else {
            // machine should not support graphics
            if (virtualMachineInfo.getvGPUType() != null) {
                throw new BadPayloadException("inventory.desktop-pool.grid.disabled.virtual-machine.required.error", new Object[] { machineId });
            }
        }

    }

    /**
     * Validate the given list of managed machines StorageAccelerator paths and return the valid machines.
     *
     * @param machineIds          - the set of machine ids
     * @param machineIdVMInfoMap  - machine_id vs VM info map
     * @param vcId                - the vcId
     * @param responses           - response array to record the validation results
     * @return the set of valid machine IDs. Invalid machine IDs are added to the response with the corresponding error.
     */
    private Set<String> validateStorageAcceleratorPaths(Set<String> machineIds, Map<String, VirtualMachineInfo> machineIdVMInfoMap,
            String vcId, List<BulkItemResponseInfo> responses) {

        Set<String> validatedMachines = new HashSet<>();
        List<String> storageAcceleratorHostPaths = getStorageAcceleratorHostPaths(vcId);
        VcCachingManager vcCachingManager = new VcCachingManager(vcId);

        for (String machineId : machineIds) {

            try {

                // Validate storage accelerator path
                this.validateStorageAcceleratorPath(machineIdVMInfoMap.get(machineId), storageAcceleratorHostPaths, vcCachingManager);

                validatedMachines.add(machineId);
            } catch (UnexpectedServerException e) {
                LOGGER.error(e);
                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.INTERNAL_SERVER_ERROR, e));
            } catch (BadPayloadException e) {
                LOGGER.warn(e);
                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.BAD_REQUEST, e));
            }
        }

        return validatedMachines;

    }

    /**
     * Get the list of storage accelerator host paths
     *
     * @param vcId - the vc uuid
     * @return the list of storage accelerator host paths
     */
    public List<String> getStorageAcceleratorHostPaths(String vcId) {
        List<StorageAcceleratorHostInfo> hosts = VirtualCenterUtil.getStorageAcceleratorHosts(this.vdiContext, vcId);

        return hosts.stream().map(StorageAcceleratorHostInfo::getPath).collect(Collectors.toList());
    }

    /**
     * Validate the storage accelerator paths of the given machine
     *
     * @param machineInfo               - the machine information
     * @param storageAcceleratorHostPaths - the storage accelerator host paths
     * @param vcCachingManager          - the VC caching manager
     * @throws BadPayloadException when the host of the machine is not a storage accelerator host
     */
    private void validateStorageAcceleratorPath(VirtualMachineInfo machineInfo, List<String> storageAcceleratorHostPaths,
            VcCachingManager vcCachingManager) {

        // Get the vm info
        CachedVirtualMachine cachedVm = vcCachingManager.getVirtualMachineByPath(machineInfo.getPath());

        if (cachedVm == null) {
            throw new UnexpectedServerException("inventory.storage.accelerator.cached.vm.read.unexpected.error",
                    new Object[] { machineInfo.getPath() });
        }

        // get host
        String hostMoid = cachedVm.getSummaryRuntimeHost();
        // The host comes from the VM's runtime summary, so the check follows where the VM is
        // currently running.
        CachedHostSystem cachedHost = vcCachingManager.getHostSystem(hostMoid);

        if (cachedHost == null) {
            throw new UnexpectedServerException("inventory.storage.accelerator.cached.host.read.unexpected.error",
                    new Object[] { machineInfo.getPath() });
        }

        // validate host storage accelerator path
        if (!storageAcceleratorHostPaths.contains(cachedHost.getFullVcPath())) {
            throw new BadPayloadException("inventory.virtual-machine.storage.accelerator.unsupported.error",
                    new Object[] { machineInfo.getPath(), cachedHost.getFullVcPath() });
        }

    }

    /**
     * Get the map of managed machine id vs machine PO for the given list of machine ids.
     *
     * @param machineIds - the list of machine ids
     * @param machineIdVMInfoMap - machine_id vs VM info map
     * @param vcId          - The virtual center id of VC
     * @return machine id vs machine PO map
     */
    private Map<String, DALPartialObject> getManagedManualMachinePOs(Set<String> machineIds,
            Map<String, VirtualMachineInfo> machineIdVMInfoMap, String vcId) {
        Map<String, DALPartialObject> retVal = new LinkedHashMap<>();
        try {
            // bulk fetch the vm properties
            Map<String, Map<String, Object>> machineProperties = VirtualCenterUtil.getUnassignedVMProperties(this.vdiContext, vcId, machineIds);

            for (Entry<String, Map<String, Object>> propertiesEntrySet : machineProperties.entrySet()) {
                // Only machines the bulk property query returned get a PO; missing ones are
                // reported later by createMachinesFromVms as a property read error.
                String machineId = propertiesEntrySet.getKey();
                DALPartialObject machinePO = buildManagedManualMachinePo(machineId, machineIdVMInfoMap.get(machineId), propertiesEntrySet.getValue());
                retVal.put(machineId, machinePO);
            }
        } catch (Exception e) {
            LOGGER.error(CONNECTING_TO_VC_ERROR, e);
            throw new UnexpectedServerException("inventory.virtual-center.read.unexpected.error", new Object[] { vcId });
        }
        return retVal;
    }

    /**
     * Creates PO and sets the appropriate attributes
     *
     * @param machineId         - the id of the machine
     * @param virtualMachineInfo - the vm info
     * @param machinePropertyMap - map of vm properties for the given machine Id
     * @return a machine PO object built with attributes
     */
    private DALPartialObject buildManagedManualMachinePo(String machineId, VirtualMachineInfo virtualMachineInfo,
            Map<String, Object> machinePropertyMap) {

        // A fresh GUID becomes the CN of each new machine object, so repeated adds of the same VM
        // create distinct entries.
        String cn = Utility.allocGUID();
        String name = (String) machinePropertyMap.get("name");
        String ipHostNumber = (String) machinePropertyMap.get("guest.hostName");
        // A VM with no guest host name gets an empty DNS part, e.g. "VM=(vm1) DNS Name=()", not
        // the text "null".
        String description = "VM=(" + name + ") DNS Name=(" + Objects.toString(ipHostNumber, "") + ")";

        DALPartialObject machinePo = vmObjectStore.createPartialObject(cn);
        machinePo.set(VirtualMachineEntityDefinition.DISPLAY_NAME, name);
        machinePo.set(VirtualMachineEntityDefinition.DESCRIPTION, description);
        machinePo.set(VirtualMachineEntityDefinition.DISABLED, false);
        machinePo.set(VirtualMachineEntityDefinition.IPHOSTNUMBER, ipHostNumber);
        machinePo.set(VirtualMachineEntityDefinition.VMPATH, virtualMachineInfo.getPath());
        machinePo.set(VirtualMachineEntityDefinition.MOID, machineId);
        machinePo.set(VirtualMachineEntityDefinition.MOID, machineId);
        // New managed machines start in the CUSTOMIZING state.
        machinePo.set(VirtualMachineEntityDefinition.STATE, VM.VmState.CUSTOMIZING);
        fillDefaultVMAttributes(machinePo);

        return machinePo;
    }

    /**
     * Utility method for machine PO to fill required defaults
     *
     * @param macPo
     *            : Machine PO
     */
    public static void fillDefaultVMAttributes(DALPartialObject macPo) {
        // The string "NULL" is stored as the domain value; it is a literal string, not a Java
        // null.
        macPo.set(VirtualMachineEntityDefinition.WINDOMAIN, "NULL");
        macPo.set(VirtualMachineEntityDefinition.OPT_IGNORE_PROCESS_LIST, "0");
        macPo.set(VirtualMachineEntityDefinition.OPT_MAXIMUM_SESSIONS, "0");
        macPo.set(VirtualMachineEntityDefinition.OPT_DISCONNECT_LIMIT_TIMEOUT, "0");
        macPo.set(VirtualMachineEntityDefinition.TUNNELED_CONNECTION, "1");
        macPo.set(VirtualMachineEntityDefinition.OPT_SUSPEND_TIMEOUT, "0");
        macPo.set(VirtualMachineEntityDefinition.THIN_PROTO, "XP_RDP");
        macPo.set(VirtualMachineEntityDefinition.SSO_ENABLED, true);
        macPo.set(VirtualMachineEntityDefinition.PWD_ENCRYPTION, "KERB5");
        macPo.set(VirtualMachineEntityDefinition.SERVICES, "SESSION |, HEARTBEAT |, EVENTS |, USED |");
        macPo.set(VirtualMachineEntityDefinition.CLIENT_PROT_VERSION, "1");
        macPo.set(VirtualMachineEntityDefinition.SERVER_MANAGED, true);
    }

    /**
     * Creates machines from the given list of valid machine Ids
     *
     * @param responses       - response array to record the results of create operation
     * @param validMachines   - the list of validated machine ids
     * @param machineId2Po    - the map of machine id vs machine PO
     * @return the map of machine IDs vs POs of all the machines successfully created
     */
    private Map<String, DALPartialObject> createMachinesFromVms(List<BulkItemResponseInfo> responses, Set<String> validMachines,
            Map<String, DALPartialObject> machineId2Po) {

        List<String> createdMachines = new ArrayList<>();

        for (String machineId : validMachines) {
            try {
                DALPartialObject machinePo = machineId2Po.get(machineId);

                if (machinePo == null) {
                    // No PO found for the given machineID
                    responses.add(new BulkItemResponseInfo("inventory.virtual-machine.property.read.unexpected.error", (Object[]) null, machineId,
                            HttpStatus.INTERNAL_SERVER_ERROR));
                    continue;
                }

                machinePo.create();
                createdMachines.add(machinePo.getObjectId());
            } catch (Exception e) {
                LOGGER.error(MACHINE_CREATION_ERROR, e);
                responses.add(new BulkItemResponseInfo("inventory.machine.create.unexpected.error", (Object[]) null, machineId,
                        HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        // The created objects are read back by CN so later steps see store-filled attributes such
        // as the managed DN and object GUID.
        return vmObjectStore.getMultiple(createdMachines);
    }

    /**
     * Updates responses and collects the DNs of all the machines created.
     *
     * @param machineDnsToAdd     - the list of machine DNs to be added
     * @param machineIdNameMap    - the map of machine IDs and names added
     * @param createdMachinePos   - the list of POs of all the machines created
     * @param responses           - response list to be updated
     */
    private void extractManagedMachineDns(ChangeTrackingSet<String> machineDnsToAdd, Map<String, String> machineIdNameMap,
            Map<String, DALPartialObject> createdMachinePos, List<BulkItemResponseInfo> responses) {
        // Kept outside the loop for symmetry with the other extract method; this loop has no catch
        // that reads it.
        String machineId = "";

        for (Entry<String, DALPartialObject> machineEntry : createdMachinePos.entrySet()) {

            machineId = machineEntry.getKey();
            DALPartialObject machinePo = machineEntry.getValue();

            String machineDn = machinePo.get(VirtualMachineEntityDefinition.MANAGED_MACHINE_DN);

            machineDnsToAdd.add(machineDn);
            machineIdNameMap.put(machineId, machinePo.get(VirtualMachineEntityDefinition.DISPLAY_NAME));

            // The success response is keyed by the new object's GUID, not the VM id the caller
            // sent.
            responses.add(new BulkItemResponseInfo(machinePo.get(MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID), HttpStatus.NO_CONTENT));
        }
    }

    /**
     * Validates the given unassigned machines
     *
     * @param machineIds           - the list of machine ids
     * @param responses            - response array to record the validation results
     * @return map of valid machine ids vs machine POs
     */
    private Map<String, DALPartialObject> validateUnmanagedMachines(List<String> machineIds, List<BulkItemResponseInfo> responses) {

        Map<String, DALPartialObject> validMachines = new HashMap<>();
        Map<String, DALPartialObject> poMap = this.machineHelper.getPartialObjectsMap(machineIds, this.regPmObjectStore);

        for (String machineId : machineIds) {

            try {

                this.validatePM(machineId, poMap.get(machineId));

                validMachines.put(machineId, poMap.get(machineId));

            } catch (EntityNotFoundException e) {
                // Machine was not found
                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.NOT_FOUND, e));

            } catch (BadPayloadException e) {
                // Machine operating system is not supported or machine is part of a farm
                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.BAD_REQUEST, e));
            }
        }

        return validMachines;

    }

    /**
     * Utility method to check if its valid to operate on target physical machine
     *
     * @param machineId - the machine to validate
     * @param po        - pm po
     * @throws EntityNotFoundException - thrown when machine is unavailable
     * @throws BadPayloadException - thrown when machine is in a farm or its OS is not supported
     */
    public void validatePM(String machineId, DALPartialObject po) {

        if (po == null) {
            throw new EntityNotFoundException("inventory.physical-machine.find.assigned.error", new Object[] { machineId }, machineId);
        }

        String farmDn = po.get(PhysicalMachineEntityDefinition.MEMBER_DN);
        String machineName = po.get(PhysicalMachineEntityDefinition.MACHINE_NAME);

        // The machine name falls back to the id when missing, so error messages always name
        // something.
        if (!StringUtils.isNotEmpty(machineName)) {
            machineName = machineId;
        }

        // Farm members and multi-user servers are both reported with the same unsupported-OS error
        // key.
        if (farmDn != null || isMultiUserOsVersion(po)) {
            throw new BadPayloadException("inventory.physical-machine.assigned.os.unsupported.error", new Object[] { machineName });
        }
    }

    /**
     * Validates machine by checking if machine is in Farm
     *
     * @param machineId - the machine to validate
     * @param po        - pm po
     * @throws BadPayloadException - thrown when machine is in a farm
     */
    public void validatePMNoOsCheck(String machineId, DALPartialObject po) {

        String farmDn = po.get(PhysicalMachineEntityDefinition.MEMBER_DN);
        String machineName = po.get(PhysicalMachineEntityDefinition.MACHINE_NAME);

        if (!StringUtils.isNotEmpty(machineName)) {
            machineName = machineId;
        }

        if (farmDn != null) {
            throw new BadPayloadException("inventory.physical-machine.assigned.os.unsupported.error", new Object[] { machineName });
        }
    }

    private boolean isMultiUserOsVersion(DALPartialObject po) {

        OperatingSystemEnums.VMOperatingSystem vmOperatingSystem = OperatingSystemEnums.VMOperatingSystem
                .getVMOSFromInternalId(po.get(PhysicalMachineEntityDefinition.RDSSERVER_OS_VERSION_NUMBER));

        // Server-as-desktop OS counts as single-user only when the machine is in single-user mode
        // and the global setting allows it; a plain server OS is always multi-user.
        switch (vmOperatingSystem.getOsType()) {
        case SERVER_AS_DESKTOP:

            if ((boolean) po.get(PhysicalMachineEntityDefinition.RDSSERVER_IN_SINGLE_USER_MODE)
                    && this.settingsHelper.getEnableServerInSingleUserMode()) {

                return false;
            } else {
                return true;
            }

        case SERVER:
            return true;
        default:
            return false;

        }
    }

    /**
     * Updates responses and collects the DNs of all the machines added.
     *
     * @param machineDnsToAdd  - the list of machine DNs to be added
     * @param machineIdNameMap - the map of machine IDs and names added
     * @param createdMachinePos  - the map of POs of all the machines added
     * @param validMachines    - the map of valid machine Ids vs POs to be added
     * @param responses        - response list to be updated
     */
    private void extractUnmanagedMachineDns(ChangeTrackingSet<String> machineDnsToAdd, Map<String, String> machineIdNameMap,
            Map<String, DALPartialObject> createdMachinePos, Map<String, DALPartialObject> validMachines, List<BulkItemResponseInfo> responses) {

        // Declared outside the try so the catch can report the machine whose processing failed; it
        // holds the previous id only if getKey itself throws.
        String machineId = "";

        for (Entry<String, DALPartialObject> machineEntry : validMachines.entrySet()) {

            try {
                machineId = machineEntry.getKey();

                DALPartialObject machinePo = machineEntry.getValue();

                String machineDn = machinePo.get(PhysicalMachineEntityDefinition.UNMANAGED_MACHINE_DN);

                machineDnsToAdd.add(machineDn);

                // A tracker record, when present, loses any earlier removal mark, since the
                // machine is being added back to a pool.
                UnManagedMachineInformation machineInfo = (UnManagedMachineInformation) DesktopTracker.getInstance().getMachineInfoByDn(machineDn);

                if (machineInfo != null) {
                    machineInfo.setMarkedForRemovalFromPool(false);
                    machineIdNameMap.put(machineId, machineInfo.getName());
                }

                // Unmanaged machines go into createdMachinePos only so updateMachineFolderDn can
                // set their folder; no new object is created for them.
                createdMachinePos.put(machineId, machinePo);

                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT));
            } catch (Exception e) {
                LOGGER.error(ADDING_MACHINE_ERROR, e);
                responses.add(new BulkItemResponseInfo("inventory.machine.add.unexpected.error", (Object[]) null, machineId,
                        HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

    }

    /**
     * Updates MACHINE_DNs in the given desktop pool PO by adding the given machineDnsToAdd
     *
     * @param desktopPO         - the desktop pool PO
     * @param machineDnsToAdd   - the list of machine DNs to be added to the desktop pool
     */
    private void updateMachineDNsInDesktopPool(DALPartialObject desktopPO, ChangeTrackingSet<String> machineDnsToAdd) {

        // Get all MACHINE_DNs from the desktop pool
        ChangeTrackingSet<String> allMachineDns = desktopPO.get(DesktopPoolEntityDefinition.MACHINE_DNS);

        // A pool with no machines yet takes the new set directly instead of merging.
        if (allMachineDns == null) {
            allMachineDns = machineDnsToAdd;
        } else {
            allMachineDns.addAll(machineDnsToAdd);
        }

        // Write back the desktopPO
        desktopPO.set(DesktopPoolEntityDefinition.MACHINE_DNS, allMachineDns);
        desktopPO.write();
    }

    /**
     * set folder dn for all machines in the map
     *
     * @param desktopPO         - the desktop pool PO
     * @param createdMachinePos - the list of POs of all the machines created
     */
    private void updateMachineFolderDn(DALPartialObject desktopPO, Map<String, DALPartialObject> createdMachinePos) {

        // Get the folder DN of the desktop
        String folderDn = desktopPO.get(InventoryEntityDefinition.FOLDER_DN);

        if (desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE) == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
            this.updateFolderVMs(folderDn, createdMachinePos);
        } else {
            this.updateFolderPMs(folderDn, createdMachinePos);
        }
    }

    /**
     * Update Folder DN for managed Machines
     *
     * @param folderDn             - new folder DN of the machines
     * @param machineIdPoMap - the Map of POs of all the machines
     */
    private void updateFolderVMs(String folderDn, Map<String, DALPartialObject> machineIdPoMap) {
        if (machineIdPoMap != null) {

            for (DALPartialObject machinePO : machineIdPoMap.values()) {
                // update the managed machine Po with the given folder DN
                machinePO.set(VirtualMachineEntityDefinition.VM_FOLDER_DN, folderDn);
                machinePO.remove(EntityDefinition.OBJECT_GUID_STORED);
                machinePO.write();
            }
        }
    }

    /**
     * Update Folder DN for unmanaged Machines
     *
     * @param folderDn             - new folder DN of the machines
     * @param machineIdPoMap - the Map of POs of all the machines
     */
    private void updateFolderPMs(String folderDn, Map<String, DALPartialObject> machineIdPoMap) {
        if (machineIdPoMap != null) {

            for (DALPartialObject machinePO : machineIdPoMap.values()) {
                // update the unmanaged machine Po with the given folder DN
                machinePO.set(MachineEntityDefinition.MACHINE_FOLDER_DN, folderDn);
                machinePO.remove(EntityDefinition.OBJECT_GUID_STORED);
                machinePO.write();
            }
        }
    }

    /**
     * Update Folder DN for managed Machines
     *
     * @param folderDn   - new folder DN of the machines
     * @param machineDns - the DNs of the machines
     */
    public void updateFolderVMs(String folderDn, Collection<String> machineDns) {
        if (machineDns != null) {

            for (String machineDn : machineDns) {
                // update the managed machine Po with the given folder DN
                DALPartialObject machinePO = this.vmStore.get(LocalLDAPObjectStoreFactories.VM.getObjectId(machineDn));
                machinePO.set(VirtualMachineEntityDefinition.VM_FOLDER_DN, folderDn);
                machinePO.write();
            }
        }
    }

    /**
     * Update Folder DN for unmanaged Machines
     *
     * @param folderDn   - new folder DN of the machines
     * @param machineDns - the DNs of the machines
     */
    public void updateFolderPMs(String folderDn, Collection<String> machineDns) {
        if (machineDns != null) {

            for (String machineDn : machineDns) {
                // update the unmanaged machine Po with the given folder DN
                DALPartialObject machinePO = this.pmObjectStore.get(LocalLDAPObjectStoreFactories.PM.getObjectId(machineDn));
                machinePO.set(MachineEntityDefinition.MACHINE_FOLDER_DN, folderDn);
                machinePO.write();
            }
        }
    }

    /**
     * Removes the list of machines and updates MACHINE_DNS of the desktop pool.
     *
     * @param desktopPoolId   - the id of the desktop pool
     * @param machineIds         - the list of machine ids to be removed
     * @return the list of results of removing machines
     */
    public List<BulkItemResponseInfo> removeMachines(final String desktopPoolId, final Set<String> machineIds) {

        List<BulkItemResponseInfo> responses = new ArrayList<>();

        // Get the desktop pool object
        DALPartialObject desktopPO = getDesktopPoolPartialObject(desktopPoolId);

        // Check if user has pool management privilege on the desktop pool
        boolean hasPoolManagementOnDesktopPoolId = checkPoolManagementOnDesktopPoolId(desktopPoolId);

        // Validate the desktop for updateMachines operation
        validateDesktopPoolForUpdatingMachines(desktopPO);

        // Get a map of machine IDs vs. machine POs
        Map<String, DALPartialObject> machineIdPoMap = getMachineIdPoMapForRemoveMachines(machineIds, responses, desktopPO);

        ChangeTrackingSet<String> machineDNsInDesktop = desktopPO.get(DesktopPoolEntityDefinition.MACHINE_DNS);
        if (machineDNsInDesktop == null) {
            machineDNsInDesktop = new HashChangeTrackingSet<>();
        }

        Set<String> machineDNsToRemove = new HashSet<>();
        List<String> machinePathsToRemove = new ArrayList<>();

        // Held outside the try so the catch blocks can report which machine failed.
        String machineId = "";

        Map<String, String> machineIdNameMap = new HashMap<>();

        for (Entry<String, DALPartialObject> machineEntry : machineIdPoMap.entrySet()) {

            try {
                // Get machine id
                machineId = machineEntry.getKey();

                // Enforce desktop management privilege on the machine
                if (!hasPoolManagementOnDesktopPoolId) {
                    enforceMachineManagementOnMachineId(machineId);
                }

                DALPartialObject machinePO = machineEntry.getValue();

                // Get machine dn
                String machineDN = machinePO.get(VirtualMachineEntityDefinition.MANAGED_MACHINE_DN);

                // A machine that exists but belongs to another pool is rejected per item instead
                // of being removed.
                if (!machineDNsInDesktop.contains(machineDN)) {
                    throw new BadPayloadException("inventory.machine.desktop-pool.not.assigned.error", null);
                }

                removeMachineFromLdapAndTracker(desktopPO, machineDNsToRemove, machinePathsToRemove, machinePO, machineDN);

                machineIdNameMap.put(machineId, machinePO.get(VirtualMachineEntityDefinition.DISPLAY_NAME));

                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.NO_CONTENT));

            } catch (BadPayloadException e) {
                // Machine is not assigned to the desktop pool or is held
                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.BAD_REQUEST, e));
            } catch (InsufficientPermissionException e) {
                responses.add(new BulkItemResponseInfo(machineId, HttpStatus.FORBIDDEN, e));
            } catch (Exception e) {
                LOGGER.error(REMOVE_MACHINES_ERROR, e);
                responses.add(new BulkItemResponseInfo("inventory.machine.remove.unexpected.error", (Object[]) null, machineId,
                        HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }

        // If nothing was removable, the pool is left untouched and no removal event is sent.
        if (machineDNsToRemove.isEmpty() && machinePathsToRemove.isEmpty()) {
            return responses;
        }

        removeMachines(desktopPO, machineDNsInDesktop, machineDNsToRemove, machinePathsToRemove);

        // Send REMOVE_EVENT
        String desktopDisplayName = desktopPO.get(DesktopPoolEntityDefinition.POOL_DISPLAY_NAME);
        DesktopPoolUtil.sendUpdateMachineEvent(this.eventLogger, desktopPoolId, desktopDisplayName, machineIdNameMap,
                EventType.VLSI_DESKTOP_MACHINE_REMOVED);

        return responses;
    }

    private void removeMachines(DALPartialObject desktopPO, ChangeTrackingSet<String> machineDNsInDesktop, Set<String> machineDNsToRemove,
            List<String> machinePathsToRemove) {
        // For virtual-center pools the machine objects were already deleted per item, so only the
        // VM ids in the virtual center are cleared and the pool's DN list is not rewritten here.
        if (desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE) == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
            this.clearMachinesFromVC(desktopPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_DN), machinePathsToRemove);
        } else {
            machineDNsInDesktop.removeAll(machineDNsToRemove);

            // Write back the MachineDns in the desktop pool
            desktopPO.set(DesktopPoolEntityDefinition.MACHINE_DNS, machineDNsInDesktop);
            desktopPO.write();
        }
    }

    private boolean checkPoolManagementOnDesktopPoolId(final String desktopPoolId) {
        return this.permissionHelper.checkPrivilegesForResourceId(desktopPoolId, PermissionHelper.ResourceType.DESKTOP_POOL,
                List.of(AdminPrivilege.POOL_MANAGEMENT));
    }

    private void validateDesktopPoolForUpdatingMachines(final DALPartialObject desktopPO) {
        // Adding and removing machines is limited to manual pools.
        if (desktopPO.get(DesktopPoolEntityDefinition.POOL_TYPE) != DesktopPoolEnums.DesktopPoolType.MANUAL) {
            throw new BadPayloadException("inventory.desktop-pool.type.manual.required.error", (Object[]) null);
        }

        // The cast needs DELETE_IN_PROGRESS to be present; a null value would throw a
        // NullPointerException on unboxing.
        if ((boolean) desktopPO.get(DesktopPoolEntityDefinition.DELETE_IN_PROGRESS)) {
            throw new BadPayloadException("inventory.desktop-pool.delete.in.progress.error", (Object[]) null);
        }
    }

    /**
     * Get a map of machine IDs vs. machine POs for the given machine IDs
     *
     * @param machineIds       - list of given machine IDs
     * @param responses        - response array to record the errors when fetching the machine POs
     * @param desktopPO        - the desktop partial object
     * @return map of machine IDs vs. machine POs
     */
    private Map<String, DALPartialObject> getMachineIdPoMapForRemoveMachines(final Set<String> machineIds, List<BulkItemResponseInfo> responses,
            DALPartialObject desktopPO) {
        // Virtual Machine (Managed) or Physical Machine (Un-managed object store)
        final DALObjectStore machineObjectStore;
        if (desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE) == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
            machineObjectStore = this.vmObjectStore;
        } else {
            machineObjectStore = this.pmObjectStore;
        }
        // Get the given machine POs
        List<String> machineIdList = new ArrayList<>(machineIds);
        Map<String, DALPartialObject> machineIdPoMap = this.machineHelper.getPartialObjectsMap(machineIdList, machineObjectStore);

        // Add results of machine IDs that can't be fetched
        this.machineHelper.addErrorResultsForMissingMachineIds(machineIdList, machineIdPoMap, responses);

        return machineIdPoMap;
    }

    private void enforceMachineManagementOnMachineId(String machineId) {
        this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.remove.machines.permission.error", (Object[]) null, machineId,
                PermissionHelper.ResourceType.MANAGED_MACHINE, List.of(AdminPrivilege.DESKTOP_MANAGEMENT));
    }

    /**
     * Update machineDnsToRemove and machinePathsToRemove
     *
     * @param desktopPO            - the desktop PO of the machine
     * @param machineDnsToRemove   - the set of machine DNs to be removed from the desktop pool
     * @param machinePathsToRemove - the list of machine paths to be removed from VC
     * @param machinePO            - the machine PO to be removed from desktop pool
     * @param machineDN            - the DN of the machine that is being removed
     */
    private void removeMachineFromLdapAndTracker(DALPartialObject desktopPO, Set<String> machineDnsToRemove, List<String> machinePathsToRemove,
            DALPartialObject machinePO, String machineDN) {

        if (desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE) == DesktopPoolEnums.DesktopPoolSource.VIRTUAL_CENTER) {
            // Remove the VM from the pool
            machinePO.delete();
            machinePathsToRemove.add(machinePO.get(VirtualMachineEntityDefinition.VMPATH));
        } else {
            // The context is closed by try-with-resources even when the held check throws.
            try (DefaultDALContext ctx = DefaultDALContext.get()) {
                DALObjectStore updateStore = MachineEntityDefinition.MACHINE_USERS_UPDATE_LDAP_ENTITY.getObjectStore(ctx);
                DALPartialObject po = updateStore.get(Util.nameFromDn(machineDN));
                if (po != null) {
                    // A held machine is rejected before any attribute is cleared, so it stays
                    // fully assigned.
                    if (DesktopTracker.getInstance().isMachineHeld(po.get(MachineEntityDefinition.LDAP_ATTR_CN))) {
                        throw new BadPayloadException("inventory.machine.held.error", null);
                    }
                    // Clear users in PM
                    ChangeTrackingSet<String> assignedUsers = po.get(MachineEntityDefinition.LDAP_USER_IDS);
                    if (assignedUsers != null) {
                        assignedUsers.clear();
                    }
                    // Clear machine aliases
                    ChangeTrackingMap<String, String> assignedMachineAlias = po
                            .get(MachineEntityDefinition.ATTR_LDAP_MACHINE_ALIAS);
                    if (assignedMachineAlias != null) {
                        assignedMachineAlias.clear();
                    }
                    // Remove allocation attrs.
                    po.set(MachineEntityDefinition.MACHINE_FOLDER_DN, null);
                    // The cleared collections are set back explicitly so the write records them as
                    // changed.
                    po.set(MachineEntityDefinition.ATTR_LDAP_MACHINE_ALIAS, assignedMachineAlias);
                    po.set(MachineEntityDefinition.LDAP_USER_IDS, assignedUsers);
                    po.remove(EntityDefinition.OBJECT_GUID_STORED);
                    po.write();
                }
            }

            // Mark machine for removal in the tracker
            UnManagedMachineInformation machineInfo = (UnManagedMachineInformation) DesktopTracker.getInstance().getMachineInfoByDn(machineDN);
            if (machineInfo != null) {
                machineInfo.setMarkedForRemovalFromPool(true);
            }
            // The DN is queued only after the LDAP update succeeds; if any earlier step throws,
            // the machine stays in the pool.
            machineDnsToRemove.add(machineDN);
        }

    }

    /**
     * Clear the given managed machine paths from virtual center
     *
     * @param vcDn                   - the vc DN
     * @param machinePathsToRemove   - the list of virtual machine paths to be removed from virtual center
     */
    private void clearMachinesFromVC(String vcDn, List<String> machinePathsToRemove) {
        String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);

        IVirtualCenter virtualCenter = new VirtualCenter();
        VC vc = VirtualCenterUtil.getAdamVC(this.vdiContext, vcCn);

        virtualCenter.clearVmMachineIds(vc, machinePathsToRemove);
    }

    /**
     * Add specified names machines under existing desktop pool.
     *
     * @param desktopPoolId
     * 		  The id of desktop pool.
     * @param machineSpecifiedNames
     * 		  Object having machine name and user id to be added in the desktop pool.
     * @return list of results of adding the specified name machines.
     */
    public List<BulkItemResponseInfo> addMachinesByName(final String desktopPoolId, final List<MachineSpecifiedName> machineSpecifiedNames) {

        List<BulkItemResponseInfo> responses = new ArrayList<>();

        DALPartialObject desktopPO = getDesktopPoolPartialObject(desktopPoolId);

        enforcePoolManagementOnDesktopPoolId(desktopPoolId);

        // Only pools whose delivery model is OnRequest, i.e. specified naming, accept machines by
        // name.
        if (desktopPO.get(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_CONSTANT).getModel() != DesktopPool.DeliveryModel.OnRequest) {
            throw new BadPayloadException("inventory.desktop-pool.specified.naming.required.error", (Object[]) null);
        }

        if ((boolean) desktopPO.get(DesktopPoolEntityDefinition.DELETE_IN_PROGRESS)) {
            throw new BadPayloadException("inventory.desktop-pool.delete.in.progress.error", (Object[]) null);

        }

        // A Persistent pool type means dedicated assignment; only dedicated pools may bind a user
        // to a machine.
        boolean isDedicatedUserAssignment = desktopPO.get(DesktopPoolEntityDefinition.LDAP_POOL_TYPE_CONSTANT)
                .getPersistence() == DesktopPool.Persistence.Persistent;
        String desktopCn = desktopPO.get(DesktopPoolEntityDefinition.POOL_CN_FROM_ENTITLEMENT);

        String operatingSystem = this.getOperatingSystem(desktopPO);

        List<MachineSpecifiedName> validMachineNames = this.validateSpecifiedNames(desktopCn, machineSpecifiedNames, isDedicatedUserAssignment,
                responses, operatingSystem);

        // Entitlements are written before the provisioning task is submitted; if submission fails,
        // the added entitlements stay in place.
        this.updateAutoSpecifiedNamingDesktop(desktopCn, validMachineNames, responses);

        // Send ADD_MACHINE Event
        String desktopDisplayName = desktopPO.get(DesktopPoolEntityDefinition.POOL_DISPLAY_NAME);
        // The event lists every requested name, including those rejected during validation, not
        // only the names actually submitted for provisioning.
        List<String> machineNames = machineSpecifiedNames.stream().map(MachineSpecifiedName::getName).collect(Collectors.toList());
        DesktopPoolUtil.sendUpdateMachineEvent(this.eventLogger, desktopPoolId, desktopDisplayName, machineNames,
                EventType.VLSI_DESKTOP_MACHINE_ADDED);

        return responses;
    }

    private String getOperatingSystem(DALPartialObject desktopPO) {
        DesktopPoolEnums.DesktopPoolSource source = desktopPO.get(DesktopPoolEntityDefinition.POOL_SOURCE);
        String operatingSystem;
        if (source == DesktopPoolEnums.DesktopPoolSource.AWS_CORE) {
            String capacityProviderId = desktopPO.get(DesktopPoolEntityDefinition.CAPACITY_PROVIDER_ID);
            String bundleId = desktopPO.get(DesktopPoolEntityDefinition.BUNDLE);
            operatingSystem = this.inventoryHelper.getParentVMOperatingSystemAWS(capacityProviderId, bundleId);
        } else {
            boolean isInstantClone = source == DesktopPoolEnums.DesktopPoolSource.INSTANT_CLONE;
            String virtualCenterId = desktopPO.get(InventoryEntityDefinition.VIRTUAL_CENTER_ID);
            String parentVmId = desktopPO.get(DesktopPoolEntityDefinition.ICE_CURRENT_PARENT_VM_MOID);
            String templatePath = desktopPO.get(DesktopPoolEntityDefinition.TEMPLATE_PATH);
            String dataCenterId = desktopPO.get(DesktopPoolEntityDefinition.DATACENTER_ID);
            operatingSystem = this.inventoryHelper.getParentVMOperatingSystem(virtualCenterId, null, parentVmId, dataCenterId, isInstantClone, true, templatePath);
        }
        return operatingSystem;
    }

    private DALPartialObject getDesktopPoolPartialObject(final String id) {

        try {
            return this.updateDesktopPoolStore.getByObjectGUID(id);
        } catch (ObjectNotFound e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("inventory.desktop-pool.find.error", (Object[]) null, id, e);
        } catch (DataLayerException e) {
            LOGGER.trace(ERROR_OCCURRED_WHILE_FETCHING_THE_DESKTOP_POOL_ERROR, e);
            throw new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", (Object[]) null, e);
        }

    }

    private void enforcePoolManagementOnDesktopPoolId(final String desktopPoolId) {
        this.permissionHelper.enforcePrivilegesForResourceId("inventory.desktop-pool.add.machines.permission.error", (Object[]) null, desktopPoolId,
                PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_MANAGEMENT));
    }

    /**
     * Validate specified names list having machine name and optionally user ids.
     *
     * @param desktopCn
     *            The cn attribute of desktop pool.
     * @param machineSpecifiedNames
     *            List of machine names to validate.
     * @param isDedicatedUserAssignment
     *            Whether Machine is to assign to a particular user or floating
     *            (any user can use assigned machine).
     * @param responses
     *            Validation failed machines.
     * @param operatingSystem the OS of the provided parent vm or null if snapshot is empty
     * @return List of valid specified name machines.
     */
    private List<MachineSpecifiedName> validateSpecifiedNames(String desktopCn, List<MachineSpecifiedName> machineSpecifiedNames,
            boolean isDedicatedUserAssignment, List<BulkItemResponseInfo> responses, String operatingSystem) {

        List<MachineSpecifiedName> retVals = new ArrayList<>();
        // The case-insensitive TreeSet makes "Desk01" and "desk01" count as the same name within
        // one request, matching the case-insensitive display-name lookup in validateSpecifiedName.
        Set<String> usedNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        // Preloaded with users already assigned in this pool, so a request cannot assign a user
        // who already owns a machine there.
        Set<String> usedUsers = getAssignedUsersInDesktop(desktopCn);

        for (MachineSpecifiedName name : machineSpecifiedNames) {
            try {
                validateSpecifiedName(name, usedNames, usedUsers, isDedicatedUserAssignment, operatingSystem);
                retVals.add(name);
            } catch (BadPayloadException e) {
                responses.add(new BulkItemResponseInfo(name.getName(), HttpStatus.BAD_REQUEST, e));
            } catch (EntityNotFoundException e) {
                responses.add(new BulkItemResponseInfo(name.getName(), HttpStatus.NOT_FOUND, e));
            }
        }

        return retVals;
    }

    /**
     * Get assigned users ids for a specified names desktop pool.
     *
     * @param desktopCn
     *            The cn attribute of desktop pool.
     * @return set of assigned user ids
     */
    public Set<String> getAssignedUsersInDesktop(String desktopCn) {
        Set<String> userSids = new HashSet<>();

        AttrFilter userFilter = AttrFilter.NotEquals(VirtualMachineEntityDefinition.ATTR_SIDSTRINGS, null);
        AttrFilter desktopFilter = AttrFilter.EqualsIgnoreCase(MachineEntityDefinition.DESKTOP_DN,
                LocalLDAPObjectStoreFactories.POOL.getDN(desktopCn));

        try (DALPagedResult results = vmObjectStore.filter(AttrFilter.And(new AttrFilter[] { userFilter, desktopFilter }))) {
            for (DALPartialObject vm : results) {
                // Each VM may carry several SIDs; all are collected. The not-null filter above
                // keeps the cast value from being null here.
                userSids.addAll((Collection<? extends String>) vm.get(VirtualMachineEntityDefinition.ATTR_SIDSTRINGS));
            }
        }

        return userSids;
    }

    /**
     * Validate specified name and optional specified user object.
     *
     * @param machineSpecifiedName
     *            Object containing machine name and optional user id.
     * @param usedNames
     *            Already used specified names. It is maintained to detect
     *            duplicates.
     * @param usedUsers
     *            Already assigned user ids.
     * @param isDedicatedUserAssignment
     *            Whether Machine is to assign to a particular user or floating
     *            (any user can use assigned machine).
     * @param operatingSystem the OS of the provided parent vm or null if snapshot is empty
     */
    public void validateSpecifiedName(MachineSpecifiedName machineSpecifiedName, Set<String> usedNames, Set<String> usedUsers,
            boolean isDedicatedUserAssignment, String operatingSystem) {

        String vmname = machineSpecifiedName.getName();
        int maxVMNameLength = getMaxVmNameLength(operatingSystem);

        // The limit counts UTF-8 bytes, not characters, so a name of 8 two-byte characters (16
        // bytes) fails the 15-byte Windows limit even though it is only 8 characters long.
        if (vmname.getBytes(StandardCharsets.UTF_8).length > maxVMNameLength) {
            throw new BadPayloadException("inventory.desktop-pool.specified.name.too.long.error", (Object[]) null);

        } else if (!this.virtualMachineHelper.validateOnRequestVmName(vmname)) {
            throw new BadPayloadException("inventory.desktop-pool.specified.name.invalid.error", (Object[]) null);

        } else if (usedNames.contains(vmname)) {
            throw new BadPayloadException("inventory.desktop-pool.specified.name.duplicate.error", new Object[] { vmname });

        } else if (this.vmObjectStore.countWithFilter(AttrFilter.EqualsIgnoreCase(VirtualMachineEntityDefinition.DISPLAY_NAME, vmname)) > 0) {
            throw new BadPayloadException("inventory.desktop-pool.specified.name.already.exists.error", new Object[] { vmname });

        } else {
            // A name is recorded as used only after all name checks pass; a later user-id failure
            // still leaves the name reserved for the rest of this request.
            usedNames.add(vmname);
        }

        // A spec without a user id is valid for both dedicated and floating pools; only a supplied
        // user id requires a dedicated pool.
        if (machineSpecifiedName.getUserId() == null) {
            return;
        }

        if (!isDedicatedUserAssignment) {
            throw new BadPayloadException("inventory.desktop-pool.specified.name.floating.error", (Object[]) null);
        }

        String userId = machineSpecifiedName.getUserId();

        if (usedUsers.contains(userId)) {
            throw new BadPayloadException("inventory.desktop-pool.specified.name.user.assigned.error", new Object[] { userId });
        }

        ADUserOrGroupInfo adUserOrGroupInfo = this.adUserOrGroupService.getADUserOrGroupInfo(userId);

        if (adUserOrGroupInfo.isGroup()) {
            throw new BadPayloadException("inventory.desktop-pool.specified.name.user.group.error", new Object[] { userId });
        }

        // Adding the user here stops the same user from being assigned to two machines in one
        // request, in addition to users already assigned in the pool.
        usedUsers.add(userId);
    }

    /**
     * Add given machines to the specified names desktop pool and assign the corresponding users.
     *
     * @param desktopCn
     *            The CN of the desktop pool
     * @param validMachineNames
     *            List of validated names.
     * @param responses
     *            Machine names for provisioning record and related statuses.
     */
    private void updateAutoSpecifiedNamingDesktop(String desktopCn, List<MachineSpecifiedName> validMachineNames,
            List<BulkItemResponseInfo> responses) {

        // add user entitlements
        List<String> sids = validMachineNames.stream().filter(name -> name.getUserId() != null).map(MachineSpecifiedName::getUserId)
                .collect(Collectors.toList());

        // With no user ids this is a no-op; otherwise any failure is rethrown, aborting before any
        // machine is provisioned.
        this.addEntitlementsForUsers(desktopCn, sids);

        // Check post provision state
        DALPartialObject desktopPo = this.readDesktopPoolStore.get(desktopCn);
        VM.VmState postProvisionState = desktopPo.get(DesktopPoolEntityDefinition.POST_PROVISION_STATE);

        ProvisioningTask.ProvisioningTaskBuilder taskbuilder = ProvisioningTask.ProvisioningTaskBuilder
                .build(LocalLDAPObjectStoreFactories.POOL.getDN(desktopCn));

        for (MachineSpecifiedName name : validMachineNames) {
            ProvisioningTask.ProvisioningTaskBuilder.VM vm = ProvisioningTask.ProvisioningTaskBuilder.buildVM();

            vm.withName(name.getName());
            if (name.getUserId() != null) {
                vm.withSID(name.getUserId());
            }

            // Only the MAINTENANCE post-provision state is forwarded; any other state leaves the
            // builder default.
            if (postProvisionState == VM.VmState.MAINTENANCE) {
                vm.withPostCloneStateMaintenance();
            }

            taskbuilder.addVM(vm);

            // Success is recorded when a machine is queued, before submit; a submit failure
            // throws, and the caller never receives these responses.
            responses.add(new BulkItemResponseInfo(name.getName(), HttpStatus.NO_CONTENT));
        }

        try {
            taskbuilder.submit();
        } catch (ProvisioningTask.ProvisioningTaskException e) {
            throw new UnexpectedServerException("inventory.desktop-pool.provisioning.task.unexpected.error", (Object[]) null, e);
        }
    }

    /**
     * Utility to add user entitlements.
     *
     * @param desktopCn
     *            : The CN of the desktop pool
     * @param sids
     *            : The list of SidString entries to be entitled
     */
    public void addEntitlementsForUsers(String desktopCn, List<String> sids) {
        try {
            // An empty list skips the store read and write entirely.
            if (!sids.isEmpty()) {
                DALPartialObject entitlementPo = this.poolEntitlementStore.get(desktopCn);
                ChangeTrackingSet<String> entitledSids = entitlementPo.get(DesktopPoolEntityDefinition.MEMBER_SIDS);

                // The entitlement object may have no member SIDs yet, so a new set is created
                // instead of adding to null.
                if (entitledSids == null) {
                    entitledSids = new HashChangeTrackingSet<>();
                }
                entitledSids.addAll(sids);
                entitlementPo.set(DesktopPoolEntityDefinition.MEMBER_SIDS, entitledSids);
                // The stored GUID attribute is dropped before writing, likely because it must not
                // be written back; the same step appears on every machine write in this class.
                entitlementPo.remove(EntityDefinition.OBJECT_GUID_STORED);
                entitlementPo.write();
            }
        } catch (Exception e) {
            LOGGER.error(FAILED_TO_ADD_USER_ENTITLEMENT_ERROR, e);
            throw new UnexpectedServerException("inventory.desktop-pool.specified.naming.entitlements.unexpected.error", (Object[]) null, e);
        }
    }

    /**
     * Validates the desktop specified names.
     *
     * @param specifiedNamesValidationSpec the specified names validation input spec.
     * @return list of SpecifiedNamesValidationInfo having the status.
     */
    public List<SpecifiedNamesValidationInfo> validateDesktopSpecifiedNames(SpecifiedNamesValidationSpec specifiedNamesValidationSpec) {
        // A null dedicated flag counts as floating, and user names are then ignored entirely.
        boolean isDedicatedDesktop = Boolean.TRUE.equals(specifiedNamesValidationSpec.isDedicated());
        String desktopId = specifiedNamesValidationSpec.getId();
        String desktopCN = null;

        // The pool CN is looked up only for dedicated pools; for floating pools with an id, the
        // tracker is queried with a null CN.
        if (desktopId != null && isDedicatedDesktop) {
            desktopCN = getDesktopCN(desktopId);
        }

        Set<String> vmNames = new HashSet<>();
        Set<String> userNames = new HashSet<>();
        Set<MachineInformation> machines = null;

        if (desktopId != null) {
            machines = getMachineInformations(desktopCN);
        }

        DesktopTracker desktopTracker = DesktopTracker.getInstance();

        List<SpecifiedNamesValidationSpec.NamesSpec> namesSpecs = specifiedNamesValidationSpec.getNamesSpec();
        Set<MachineInformation> poolMachines = machines;
        // The vmNames and userNames sets are shared across the stream's specs, so duplicate
        // detection depends on processing them in order; a parallel stream would break this.
        return namesSpecs.stream().
                map(spec -> DesktopPoolMachineHelper.this.validateNames(spec, vmNames, userNames, isDedicatedDesktop, poolMachines, desktopTracker))
                .collect(Collectors.toList());
    }

    private BaseFilter constructAndFilter(String domain, String userName) {
        AndFilter andFilter = new AndFilter();

        // With no domain given, matching uses the name alone and may find users in several
        // domains, which the caller then rejects as ambiguous.
        if (!domain.isBlank()) {
            andFilter.setFilters(List.<BaseFilter>of(
                    constructEqualsFilter("domain", domain),
                    constructEqualsFilter("name", userName)));
        } else {
            andFilter.setFilters(List.<BaseFilter>of(constructEqualsFilter("name", userName)));
        }
        return andFilter;
    }

    private EqualsFilter constructEqualsFilter(String key, Object value) {
        EqualsFilter equalsFilter = new EqualsFilter();
        equalsFilter.setName(key);
        equalsFilter.setValue(value);

        return equalsFilter;

    }

    /**
     * Retrieves set of machines related to the desktop pool CN.
     *
     * @param desktopCN
     *            The cn attribute of desktop pool.
     * @return set of machines.
     */
    private Set<MachineInformation> getMachineInformations(String desktopCN) {
        DesktopTracker tracker = DesktopTracker.getInstance();

        PoolInformation poolInformation = tracker.getPoolInformationByCn(desktopCN);

        return Optional.ofNullable(poolInformation)
                .map(PoolInformation::getMachines)
                .orElse(Collections.emptySet());
    }

    /**
     * Retrieves the desktop CN based on given desktop ID.
     *
     * @param desktopId
     *            The id of desktop pool.
     */
    private String getDesktopCN(String desktopId) {

        try {
            DALPartialObject po = this.poolEntitlementStore.getByObjectGUID(desktopId);

            return po.getObjectId();
        }

        catch (ObjectNotFound e) {
            final String msg = "Requested desktop pool does not exist.";
            // The not-found error does not chain the cause, unlike getDesktopPoolPartialObject.
            LOGGER.trace(msg, e);
            throw new EntityNotFoundException("inventory.desktop-pool.find.error", null, desktopId);
        }

        catch (DataLayerException e) {
            final String msg = ERROR_OCCURRED_WHILE_FETCHING_THE_DESKTOP_POOL_ERROR;
            LOGGER.trace(msg, e);
            throw new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", (Object[]) null);
        }
    }

    /**
     * Method to validate Names Spec.
     *
     * @param spec
     *            Object with the names spec - MachineName and UserName.
     * @param vmNames
     *            Set of already used VM names.
     * @param userNames
     *            Set of already used user names.
     * @param isDedicatedDesktop
     *            flag for dedicated desktop.
     * @param poolMachines
     *            set of machine information.
     * @param tracker
     *            Desktop tracker.
     */
    private SpecifiedNamesValidationInfo validateNames(SpecifiedNamesValidationSpec.NamesSpec spec, Set<String> vmNames, Set<String> userNames,
            boolean isDedicatedDesktop, Set<MachineInformation> poolMachines, DesktopTracker tracker) {
        SpecifiedNamesValidationInfo info = new SpecifiedNamesValidationInfo();
        List<SpecifiedNamesValidationStatus> specifiedNamesStatuses = new ArrayList<>();

        info.setSpecifiedNamesStatuses(specifiedNamesStatuses);

        // validate the machine names
        this.validateMachineNames(spec, vmNames, info, specifiedNamesStatuses, tracker);

        // validate the user names
        return validateUserNamesAndGetInfo(spec, userNames, isDedicatedDesktop, poolMachines, info, specifiedNamesStatuses);
    }

    private SpecifiedNamesValidationInfo validateUserNamesAndGetInfo(SpecifiedNamesValidationSpec.NamesSpec spec, Set<String> userNames,
            boolean isDedicatedDesktop, Set<MachineInformation> poolMachines, SpecifiedNamesValidationInfo info,
            List<SpecifiedNamesValidationStatus> specifiedNamesStatuses) {
        String username = spec.getUserName();
        if (!isDedicatedDesktop) {
            username = null;
        }

        if (username != null) {
            validateUserName(userNames, poolMachines, info, specifiedNamesStatuses, username);
        }

        // success status if no validation errors
        if (info.getSpecifiedNamesStatuses().isEmpty()) {
            info.setSpecifiedNamesStatuses(List.of(SpecifiedNamesValidationStatus.SUCCESS));
        }

        return info;
    }

    private SpecifiedNamesValidationInfo validateUserName(Set<String> userNames, Set<MachineInformation> poolMachines,
            SpecifiedNamesValidationInfo info, List<SpecifiedNamesValidationStatus> specifiedNamesStatuses, String username) {
        String updatedUsername = null;
        if (StringUtils.isEmpty(username)) {
            specifiedNamesStatuses.add(SpecifiedNamesValidationStatus.INVALID_USER_NAME);
        } else if (userNames.contains(username)) {
            specifiedNamesStatuses.add(SpecifiedNamesValidationStatus.DUPLICATE_USER_NAME);
        } else {
            String user = username;
            String domain = "";
            if (username.contains("\\")) {
                // The name is split at the first backslash only, e.g. "CORP\\jdoe" gives domain
                // "CORP" and user "jdoe"; the rest after that stays in the user part.
                String[] parts = username.trim().split("\\\\", 2);
                // Despite its name, this is true when the domain or user part is empty, e.g.
                // "\\jdoe" or "CORP\\", which are then rejected.
                if (this.isValidUserName(parts)) {
                    return handleInvalidUserName(info, specifiedNamesStatuses, username);
                }
                user = parts[1];
                domain = parts[0];
            }

            List<ADUserOrGroupSummary> adUserOrGroupSummaries = null;

            BaseFilter filter = constructAndFilter(domain, user);
            try {
                adUserOrGroupSummaries = this.adUserOrGroupService.listADUserOrGroupSummary(null, Optional.empty(), filter);
            } catch (Exception e) {
                LOGGER.warn("Could not fetch AD users or group");
            }

            // Zero matches, several matches, or a failed lookup all count as an invalid user name.
            if (adUserOrGroupSummaries == null || adUserOrGroupSummaries.size() != 1) {
                specifiedNamesStatuses.add(SpecifiedNamesValidationStatus.INVALID_USER_NAME);
                info.setUserName(username);
                return info;
            }
            updatedUsername = adUserOrGroupSummaries.get(0).getDisplayName();
            String userId = adUserOrGroupSummaries.get(0).getId();
            info.setUserId(userId);

            handleDuplicateUserName(poolMachines, specifiedNamesStatuses, userId);
            // The raw input is recorded, not the resolved display name, so "jdoe" and "CORP\\jdoe"
            // for the same user are not caught as duplicates here.
            userNames.add(username);

        }

        setUserNameInMachineData(info, username, updatedUsername);

        return info;
    }

    private boolean isValidUserName(String[] parts) {
        return StringUtils.isEmpty(parts[0]) || StringUtils.isEmpty(parts[1]);
    }

    private void setUserNameInMachineData(SpecifiedNamesValidationInfo info, String username, String updatedUsername) {
        if (updatedUsername != null) {
            info.setUserName(updatedUsername);
        } else {
            info.setUserName(username);
        }
    }

    private void handleDuplicateUserName(Set<MachineInformation> poolMachines, List<SpecifiedNamesValidationStatus> specifiedNamesStatuses, String userId) {
        // Users already owning a machine in the pool are compared by SID, ignoring case.
        boolean isDuplicate = !CollectionUtils.isEmpty(poolMachines) &&
                poolMachines.stream().map(MachineInformation::getOwnerSid)
                        .anyMatch(userId::equalsIgnoreCase);

        if (isDuplicate) {
            specifiedNamesStatuses.add(SpecifiedNamesValidationStatus.DUPLICATE_USER_NAME);
        }
    }

    private SpecifiedNamesValidationInfo handleInvalidUserName(SpecifiedNamesValidationInfo info, List<SpecifiedNamesValidationStatus> specifiedNamesStatuses,
            String username) {
        LOGGER.error("Invalid username : " + username);
        specifiedNamesStatuses.add(SpecifiedNamesValidationStatus.INVALID_USER_NAME);
        info.setUserName(username);
        return info;
    }

    private void validateMachineNames(SpecifiedNamesValidationSpec.NamesSpec spec, Set<String> vmNames, SpecifiedNamesValidationInfo info,
            List<SpecifiedNamesValidationStatus> specifiedNamesStatuses, DesktopTracker tracker) {
        String machineName = spec.getMachineName();
        // This validation path always applies the fixed 15-byte limit regardless of the pool's
        // operating system, unlike validateSpecifiedName, which allows 60 bytes for non-Windows
        // pools.
        if (machineName.getBytes(StandardCharsets.UTF_8).length > MACHINE_NAME_LENGTH) {
            specifiedNamesStatuses.add(SpecifiedNamesValidationStatus.VM_NAME_TOO_LONG);
        } else if (!this.virtualMachineHelper.validateOnRequestVmName(machineName)) {
            specifiedNamesStatuses.add(SpecifiedNamesValidationStatus.INVALID_VM_NAME);
        } else if (vmNames.contains(machineName.toLowerCase())) {
            specifiedNamesStatuses.add(SpecifiedNamesValidationStatus.DUPLICATE_VM_NAME);
        } else {
            if (tracker.isDuplicateMachineName(machineName)) {
                specifiedNamesStatuses.add(SpecifiedNamesValidationStatus.DUPLICATE_VM_NAME);
            }

            // Only non-blank names are recorded, so repeated blank names are not reported as
            // duplicates of each other by this set.
            if (!RestStringUtils.isBlank(machineName)) {
                vmNames.add(machineName.toLowerCase());
            }
        }
        info.setMachineName(machineName);
    }

    public int countMachinesInDesktop(String desktopCN) {
        AttrFilter desktopFilter = AttrFilter.EqualsIgnoreCase(MachineEntityDefinition.DESKTOP_DN,
                LocalLDAPObjectStoreFactories.POOL.getDN(desktopCN));

        return this.vmObjectStore.countWithFilter(desktopFilter);
    }

    private boolean isWindowsOS(String operatingSystem) {
        return operatingSystem != null && operatingSystem.toLowerCase().contains(WINDOWS_OS_KEYWORD);
    }

    private int getMaxVmNameLength(String operatingSystem) {
        // A null operating system (no parent VM or snapshot) gets the stricter 15-byte limit, so
        // an unknown OS is treated as Windows; any OS string containing "windows" in any case also
        // gets 15, and all others get 60.
        return isWindowsOS(operatingSystem) || operatingSystem == null ? WINDOWS_VM_NAME_MAX_LENGTH : NON_WINDOWS_VM_NAME_MAX_LENGTH;
    }
}
