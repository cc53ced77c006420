/*
 * Builds REST machine models by joining each machine's desktop-tracker record with its LDAP
 * record, adding details from the vCenter cache, and gating everything on admin privileges. For a
 * single machine, getMachine looks up the LDAP entry by object GUID, uses its CN to fetch the
 * tracker record, checks permission, builds the model from the tracker record, overlays the LDAP
 * attributes, and then runs the subclass hook with a freshly loaded vCenter context. Listing runs
 * the same steps in bulk: paging, sorting and search filters come from QueryContextHolder, a
 * single tracker query returns the page, and a single LDAP query keyed by CN fills in the rest.
 * Subclasses choose the model type, its factory and the entity definition used for sorting and
 * filtering.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.adam.AdamVCManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.adamwrapper.objects.VC;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.coreadmin.vccache.CachedHostSystem;
import com.vmware.vdi.coreadmin.vccache.CachedVirtualDisk;
import com.vmware.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.vmware.vdi.coreadmin.vccache.NotInCacheException;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALPagedResultControls;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.desktoptracker.VmInformation;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.CustomFilterConfigurer;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.OperatingSystemEnums;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.PaginationUtils;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.SortingUtils;
import com.vmware.vdi.rest.config.model.SettingsEnums;
import com.vmware.vdi.rest.inventory.entity.MachineEntityDefinition;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.model.MachineInfo;
import com.vmware.vdi.vcwrapper.VcCachingManager;
import com.vmware.vdi.vcwrapper.ViewAgentPairingInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Generic over the concrete model so each subclass gets typed results. Subclasses may also
 * override the hooks populateAdditionalLdapAttributes, loadContext, getCustomDalFilterHandler and
 * getInfoFromTrackerPo.
 */
public abstract class AbstractMachineInfoReadOperation<T extends MachineInfo>
        implements MachineInfoReadOperation<T> {
    private static final Logger LOG = Logger.getLogger(AbstractMachineInfoReadOperation.class);
    /**
     * LDAP machine store, read by object GUID in getMachine and by a CN filter in
     * populateAttributesFromLdap.
     */
    private final DALObjectStore readMachineLdapStore;
    /**
     * Tracker store that supplies the core fields, the total count and the paged rows. Records are
     * keyed by machine CN.
     */
    private final DALObjectStore readMachineTrackerStore;
    private final DalFilterHelper dalFilterHelper;
    private final MachineHelper machineHelper;
    /**
     * Turns a vCenter object GUID from a request filter into the object id stored on tracker
     * records.
     */
    private final DALObjectStore vcenterDALObjectStoreWithObjectGUID;
    private final PermissionHelper permissionHelper;
    private final VDIContext vdiContext;

    public AbstractMachineInfoReadOperation(DALObjectStore readMachineLdapStore, DALObjectStore readMachineTrackerStore, DALObjectStore vCenterDALObjectStoreWithObjectGUID, DalFilterHelper dalFilterHelper, MachineHelper machineHelper, PermissionHelper permissionHelper,
            VDIContext vdiContext) {
        this.readMachineLdapStore = readMachineLdapStore;
        this.readMachineTrackerStore = readMachineTrackerStore;
        this.vcenterDALObjectStoreWithObjectGUID = vCenterDALObjectStoreWithObjectGUID;
        this.dalFilterHelper = dalFilterHelper;
        this.machineHelper = machineHelper;
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
    }

    protected abstract Class<T> getModelClass();
    protected abstract T createModel();
    protected abstract DALEntityDefinition getDALEntityDefinition();

    /**
     * Runs only when the model has managed-machine data. It re-reads the tracker record by the
     * LDAP CN to get the vCenter DN, then lowercases the DN so it matches the keys built in
     * loadContext. A DN that is missing from the map leaves the vCenter id null.
     */
    protected void populateAdditionalLdapAttributes(DALObjectStore.DALPartialObject ldapPo, T machineInfo, MachineReadOperationContext context) {
        if (machineInfo.getManagedMachineData() != null) {
            String vcDn = (String) readMachineTrackerStore.get((String) ldapPo.get(MachineEntityDefinition.LDAP_ATTR_CN))
                    .get(MachineEntityDefinition.MACHINE_VIRTUAL_CENTER_DN);
            String vcId = context.getVcDnToIdMap().get(vcDn == null ? null : vcDn.toLowerCase());
            machineInfo.getManagedMachineData().setVirtualCenterId(vcId);
        }
    }

    /**
     * Maps each vCenter's lowercased DN to its object GUID. If the directory read fails, the error
     * is only logged and the context map stays unset. Two vCenters whose DNs differ only by case
     * would make Collectors.toMap throw IllegalStateException.
     */
    protected void loadContext(MachineReadOperationContext context) {
        try {
            Map<String, String> vcDnToIdMap = AdamVCManager.getInstance().getAll(vdiContext)
                    .stream()
                    .collect(Collectors.toMap(vc -> AdamVCManager.getInstance().getDN(vdiContext,vc).toLowerCase(), VC::getObjectGUID));
            context.setVcDnToIdMap(vcDnToIdMap);
        } catch (ADAMServerException e) {
           LOG.debug("Error while retrieving virtual center List", e);
        }
    }

    @Override
    public T getMachine(String id) {
        // The global privilege is read once and then passed to hasPermission, where it lets
        // unmanaged machines through.
        boolean hasGlobalConfigViewPrivileges = permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        try {
            // The GUID finds the LDAP entry, and that entry's CN is the key into the tracker
            // store. ObjectNotFound from either store is turned into EntityNotFoundException
            // below.
            DALObjectStore.DALPartialObject ldapPo = readMachineLdapStore.getByObjectGUID(id);
            DALObjectStore.DALPartialObject po = readMachineTrackerStore.get(ldapPo.get(MachineEntityDefinition.LDAP_ATTR_CN));
            // The permission check comes before any model is built, so nothing from the vCenter
            // cache is read for a machine the caller may not see.
            if (!hasPermission(po, hasGlobalConfigViewPrivileges, AdminPrivilege.DESKTOP_VIEW)) {
                permissionHelper.handleInsufficientPermissionError("inventory.machine.read.permission.error", null, id);
            }
            T machineInfo = getInfoFromTrackerPo(po);
            setLdapAttributes(ldapPo, machineInfo );
            // Each call gets a new context, so the full vCenter list is read again every time.
            MachineReadOperationContext readContext = new MachineReadOperationContext();
            loadContext(readContext);
            populateAdditionalLdapAttributes(ldapPo, machineInfo, readContext);
            return machineInfo;
        } catch (ObjectNotFound e) {
            LOG.debug("Unable to find the specified machine.", e);
            throw new EntityNotFoundException("inventory.machine.find.error",(Object[]) null, id, e);
        } catch (DataLayerException e) {
            LOG.debug("An unexpected exception occurred while fetching the specified machine.", e);
            throw new UnexpectedServerException("inventory.machine.read.unexpected.error",(Object[]) null, e);
        }
    }

    @Override
    public List<T> listMachines() {
        // Stays null and is returned only if the permission-error handler returns without
        // throwing.
        List<T> results = null;
        try {
            boolean hasGlobalConfigViewPermission = permissionHelper.checkPrivileges(
                    List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
            // Listing is allowed with global config view, or with DESKTOP_VIEW on at least one
            // folder. Finer per-machine checks happen in fetchMachines.
            if (hasGlobalConfigViewPermission
                    || permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(List.of(AdminPrivilege.DESKTOP_VIEW))) {
                return fetchMachines(hasGlobalConfigViewPermission);
            } else {
                permissionHelper.handleInsufficientPermissionError("inventory.machine.read.permission.error",
                        null, null);
            }
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read machines";
            LOG.debug(errorMessage, e);
            throw new UnexpectedServerException("inventory.machine.read.unexpected.error",(Object[]) null, e);
        }
        return results;
    }
    private List<T> fetchMachines(boolean hasGlobalConfigViewPermission) {
        // Page size and offset come from the request context, and sort keys are translated through
        // the subclass entity definition.
        DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
        SortingUtils.updateDALControlsWithSortingParams(controls, getDALEntityDefinition());
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        AttrFilter filter = null;
        if (searchFilterContext.isPresent()) {
            Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
            // The search filter is translated to a DAL filter. The custom handler rewrites the
            // vCenter id field before translation.
            filter = dalFilterHelper.createDalFilter(baseFilter, getDALEntityDefinition(), getModelClass(), getCustomDalFilterHandler());
        }
        // Without the global privilege, the folder privileges are merged into the filter. The
        // store then returns only machines in permitted folders, and extractResults does no check
        // per row.
        if (!hasGlobalConfigViewPermission) {
            filter = permissionHelper.addFolderPrivilegesToFilter("inventory.machine.read.permission.error",
                    null, Collections.singletonList(AdminPrivilege.DESKTOP_VIEW),
                    MachineEntityDefinition.MACHINE_ACCESS_GROUP_DN, filter);
            // The count uses the same filter as the page query, so the reported total matches what
            // paging can reach.
            QueryContextHolder.setTotalCount(readMachineTrackerStore.countWithFilter(filter));
            // Try-with-resources closes the paged result once the models are built.
            try (DALObjectStore.DALPagedResult pagedResult = readMachineTrackerStore.filter(filter, controls)) {
                List<T> results = extractResults(pagedResult);
                return PaginationUtils.handlePaginatedResponse(results);
            }
        } else {
            // In this branch the total is taken before the per-row check below, so it also counts
            // rows that the check drops.
            QueryContextHolder.setTotalCount(readMachineTrackerStore.countWithFilter(filter));
            try (DALObjectStore.DALPagedResult pagedResult = readMachineTrackerStore.filter(filter, controls)) {
                List<String> cnList = new ArrayList<>();
                List<T> results = new ArrayList<>();
                for (DALObjectStore.DALPartialObject po : pagedResult) {
                    try {
                        // Unmanaged machines pass on the global privilege alone. Every other
                        // machine still needs DESKTOP_VIEW on its access-group folder. Rows that
                        // fail with the two REST exceptions are logged at trace level and skipped,
                        // not failed.
                        if (hasPermission(po, hasGlobalConfigViewPermission, AdminPrivilege.DESKTOP_VIEW)) {
                            T machineInfo = getInfoFromTrackerPo(po);
                            // The CN is added at the same index as its model.
                            // populateAttributesFromLdap pairs the two lists by position.
                            cnList.add(po.get(MachineEntityDefinition.MACHINE_CN));
                            results.add(machineInfo);
                        }
                    } catch (EntityNotFoundException | UnexpectedServerException e) {
                        LOG.trace("Unable to read the machine", e);
                    }
                }
                // Skips the LDAP round trip when no row survived.
                if (!results.isEmpty()) {
                    populateAttributesFromLdap(results, cnList);
                }
                return PaginationUtils.handlePaginatedResponse(results);
            }
        }
    }

    /**
     * Since && binds tighter than ||, this reads as (global and unmanaged) or folder privilege.
     * For example, a managed machine seen by a global admin still needs DESKTOP_VIEW on its
     * folder.
     */
    private boolean hasPermission(DALObjectStore.DALPartialObject po, boolean hasGlobalConfigPermission, AdminPrivilege privilege) {
        return hasGlobalConfigPermission && MachineEnums.MachineType.UNMANAGED_MACHINE.equals(
                MachineEnums.MachineType.getValueOf(po.get(MachineEntityDefinition.MACHINE_TYPE))
        ) || permissionHelper.checkPrivilegesOnFolderDn(List.of(privilege),
                po.get(MachineEntityDefinition.MACHINE_ACCESS_GROUP_DN));
    }

    /**
     * Rewrites a filter on managedMachineData.virtualCenterId so it targets the vCenter object-id
     * attribute, and swaps the requested GUID for that vCenter's object id. The cast means only
     * equality filters are handled on this field. An unknown GUID raises EntityNotFoundException
     * through getVcenterCnFromId. All other filters pass through unchanged.
     */
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        return filter -> {
            if ("managedMachineData.virtualCenterId".equals(filter.getName())) {
                Filter.EqualsFilter equalsFilter = (Filter.EqualsFilter) filter;
                equalsFilter.setName(MachineEntityDefinition.VC_OBJECTID.getName());
                String vcenterId = (String) equalsFilter.getValue();
                if (vcenterId != null) {
                    equalsFilter.setValue(getVcenterCnFromId(vcenterId));
                }
            }
            return filter;
        };
    }

    /**
     * Fills the model from the tracker record first. Operating system, architecture and pairing
     * fields come from the vCenter cache only when a cached VM is found. Enum valueOf on the
     * message security mode throws for a null or unknown name.
     */
    protected T getInfoFromTrackerPo(DALObjectStore.DALPartialObject po) {
        T machineInfo = createModel();
        machineInfo.setName(po.get(MachineEntityDefinition.MACHINE_NAME));
        machineInfo.setDnsName(po.get(MachineEntityDefinition.MACHINE_DNS_NAME));
        machineInfo.setUserIds(po.get(MachineEntityDefinition.MACHINE_USER_IDS));
        machineInfo.setDesktopPoolId(po.get(MachineEntityDefinition.DESKTOP_OBJECT_GUID));
        machineInfo.setState(MachineEnums.MachineState.getValueOf(po.get(MachineEntityDefinition.MACHINE_BASIC_STATE)));
        machineInfo.setType(MachineEnums.MachineType.getValueOf(po.get(MachineEntityDefinition.MACHINE_TYPE)));
        CachedVirtualMachine cachedVm = getCachedVM(po);
        if (cachedVm != null) {
            machineInfo.setOperatingSystem(machineHelper.getVMOperatingSystem(cachedVm));
            machineInfo.setOperatingSystemArchitecture(machineHelper.getVMOperatingSystemArch(cachedVm));
            ViewAgentPairingInfo pairingInfo = new ViewAgentPairingInfo(cachedVm);
            // The pairing state is mapped between the two enums by constant name, and a missing
            // state stays null.
            machineInfo.setPairingState(pairingInfo.getPairingState() == null ? null : MachineEnums.AgentPairingState.getValueOf(pairingInfo.getPairingState().name()));
            machineInfo.setConfiguredByConnectionServer(getCSAsList(pairingInfo.getConfiguredByBrokers()));
            machineInfo.setAttemptedTheftByConnectionServer(getCSAsList(pairingInfo.getAttemptedTheftByBrokers()));
        }
        machineInfo.setAgentVersion(po.get(MachineEntityDefinition.MACHINE_AGENT_VERSION));
        machineInfo.setAgentBuildNumber(po.get(MachineEntityDefinition.MACHINE_AGENT_BUILD));
        machineInfo.setRemoteExperienceAgentVersion(po.get(MachineEntityDefinition.MACHINE_REA_VERSION));
        machineInfo.setRemoteExperienceAgentBuildNumber(po.get(MachineEntityDefinition.MACHINE_REA_BUILD));
        machineInfo.setMessageSecurityMode(
                SettingsEnums.MessageSecurityMode.valueOf(po.get(MachineEntityDefinition.MACHINE_INFO_MS_MODE)));
        // For machines that are not managed, the OS always comes from the tracker's internal id
        // and overrides any cache value. Managed machines keep the value from the cache.
        if (!machineInfo.getType().equals(MachineEnums.MachineType.MANAGED_MACHINE)) {
            machineInfo.setOperatingSystem(OperatingSystemEnums.VMOperatingSystem
                    .getVMOSFromInternalId(po.get(MachineEntityDefinition.MACHINE_OS)));
        }
        return machineInfo;
    }

    /**
     * Returns null when the record has no VM moid or the VM is not cached. The cache is keyed by
     * the vCenter object id together with the moid.
     */
    private static CachedVirtualMachine getCachedVM(DALObjectStore.DALPartialObject po) {
        String vmMoid = po.get(MachineEntityDefinition.MACHINE_VM_MOID);
        if (vmMoid == null) {
            return null;
        }
        String vcCn = po.get(MachineEntityDefinition.VC_OBJECTID);
        try {
            return CachedVirtualMachine.get(vcCn, vmMoid);
        } catch (NotInCacheException e) {
            return null;
        }
    }

    /**
     * Splits a single-space-separated broker list, so "cs1 cs2" gives [cs1, cs2]. Double spaces
     * produce empty entries. A null input gives null rather than an empty list.
     */
    private List<String> getCSAsList(String csString) {
        if (csString == null) {
            return null;
        }
        return Arrays.asList(csString.split(" "));
    }

    /**
     * Managed-machine details: host, memory and disks come from the cache when the VM is cached,
     * and the rest comes from the tracker record. MachinePowerState.valueOf throws on a null or
     * unknown power state.
     */
    protected void populateManagedMachineData(DALObjectStore.DALPartialObject po, MachineInfo.ManagedMachineData managedMachineData) {
        String vcCn = po.get(MachineEntityDefinition.VC_OBJECTID);
        CachedVirtualMachine cachedVM = getCachedVM(po);
        if (cachedVM != null) {
            managedMachineData.setHostName(getHostSystemName(cachedVM, vcCn));
            managedMachineData.setMemoryMB(cachedVM.getConfigHardwareMemoryMB());
            if (cachedVM.getVirtualDiskIds() != null) {
                // One disk missing from the cache leaves the whole disk list unset rather than
                // partly filled.
                try {
                    managedMachineData.setVirtualDisks(getVirtualDiskData(vcCn, cachedVM));
                } catch (NotInCacheException e) {
                    //ignore;
                }
            }
        }
        managedMachineData.setPath(po.get(MachineEntityDefinition.MACHINE_VM_PATH));
        managedMachineData.setVirtualMachinePowerState(MachineEnums.MachinePowerState.valueOf(po.get(MachineEntityDefinition.MACHINE_POWER_STATE)));
        managedMachineData.setStorageAcceleratorState(MachineEnums.StorageAcceleratorState.getValueOf(po.get(MachineEntityDefinition.MACHINE_STORAGE_ACCELERATOR_STATE)));
        managedMachineData.setMissingInVCenter(po.get(MachineEntityDefinition.MACHINE_MISSING_IN_VCENTER_STATE));
        managedMachineData.setInHoldCustomization(po.get(MachineEntityDefinition.MACHINE_HOLD_CUSTOMIZATION_STATE));
        managedMachineData.setNetworkLabels(getNetworkLabelData(po.get(MachineEntityDefinition.MACHINE_NETWORK_LABEL_MAP)));
        managedMachineData.setCreateTime(po.get(MachineEntityDefinition.MACHINE_CREATED_TIME));
    }

    /**
     * Resolves the VM's runtime host moid to a host name through a cache manager for that vCenter.
     * Returns null if there is no host or it is not cached.
     */
    private String getHostSystemName(CachedVirtualMachine cachedVM, String vcCn) {
        VcCachingManager vcCache = new VcCachingManager(vcCn);
        String hostMoid = cachedVM.getSummaryRuntimeHost();
        if (hostMoid != null) {
            CachedHostSystem hostcache = vcCache.getHostSystem(hostMoid);
            if (hostcache != null) {
                return hostcache.getName();
            }
        }
        return null;
    }

    /**
     * Any disk id missing from the cache aborts the loop with NotInCacheException, which
     * populateManagedMachineData swallows.
     */
    private static List<MachineInfo.VirtualDiskData> getVirtualDiskData(String vcCn,
                                                                       CachedVirtualMachine cachedVM) throws NotInCacheException {
        List<MachineInfo.VirtualDiskData> virtualDiskList = new ArrayList<>();
        for (String vdId : cachedVM.getVirtualDiskIds()) {
            CachedVirtualDisk cachedDisk = CachedVirtualDisk.get(vcCn, vdId);
            MachineInfo.VirtualDiskData virtualDiskData = new MachineInfo.VirtualDiskData();
            virtualDiskData.setPath(cachedDisk.getFileName());
            // Integer division truncates. For example, 1048576 KB gives 1024 MB, while 1500 KB
            // gives 1 MB.
            virtualDiskData.setCapacityMB(cachedDisk.getCapacityInKB() / 1024);
            if (cachedDisk.getDiskFiles() != null) {
                // The datastore name is the text between the first '[' and the first ']' of the
                // first disk file. "[ds1] vm/vm.vmdk" gives "ds1". When no '[' comes before a ']',
                // the datastore path stays unset.
                String file = cachedDisk.getDiskFiles().get(0);
                int beginIndex = file.indexOf('[');
                int endIndex = file.indexOf(']');
                if (beginIndex >= 0 && beginIndex < endIndex) {
                    virtualDiskData.setDatastorePath(file.substring(beginIndex + 1, endIndex));
                }
            }
            virtualDiskList.add(virtualDiskData);
        }

        return virtualDiskList;
    }

    /**
     * Each NIC-to-label entry becomes one item, in the map's iteration order. A null map returns
     * null, not an empty list.
     */
    private List<MachineInfo.NetworkLabelData> getNetworkLabelData(Map<String, String> networkLabelMap) {
        List<MachineInfo.NetworkLabelData> networkLabels = null;
        if (networkLabelMap != null) {
            networkLabels = new ArrayList<>();
            for (Map.Entry<String, String> networkLabelInfo : networkLabelMap.entrySet()) {
                MachineInfo.NetworkLabelData data = new MachineInfo.NetworkLabelData();
                data.setNicName(networkLabelInfo.getKey());
                data.setNetworkLabelName(networkLabelInfo.getValue());
                networkLabels.add(data);
            }
        }
        return networkLabels;
    }

    /**
     * Used only on the filtered branch, so rows are not checked for permission again here.
     * resultCount always equals results.size().
     */
    private List<T> extractResults(DALObjectStore.DALPagedResult pagedResult) {
        List<T> results = new ArrayList<>();
        int resultCount = 0;
        List<String> cnList = new ArrayList<>();
        for (DALObjectStore.DALPartialObject po : pagedResult) {
            T machineInfo = getInfoFromTrackerPo(po);
            cnList.add(po.get(MachineEntityDefinition.MACHINE_CN));
            results.add(machineInfo);
            resultCount++;
        }
        if (resultCount > 0) {
            populateAttributesFromLdap(results, cnList);
        }
        return results;
    }
    private void populateAttributesFromLdap(List<? extends MachineInfo> results, List<String> cnList) {
        // All CNs go into one filter, so the page needs a single LDAP query. The returned map is
        // keyed by CN.
        AttrFilter filter = machineHelper.createAttrFilterFromIDList(cnList, MachineEntityDefinition.LDAP_ATTR_CN);
        // Fetch filtered vm objects from ldap
        Map<String, DALObjectStore.DALPartialObject> ldapAttributes =
                machineHelper.fetchFromDAL(MachineEntityDefinition.LDAP_ATTR_CN, filter, readMachineLdapStore);
        MachineReadOperationContext readContext = new MachineReadOperationContext();
        loadContext(readContext);
        // Walks cnList and results in lockstep by index. A machine with no LDAP entry keeps its id
        // and LDAP fields unset. The cast to T holds because both callers pass lists built by
        // getInfoFromTrackerPo.
        int index = 0;
        for (String machineCn : cnList) {
            DALObjectStore.DALPartialObject po = ldapAttributes.get(machineCn);
            if (po != null) {
                setLdapAttributes(po, results.get(index));
                populateAdditionalLdapAttributes(po, (T)results.get(index), readContext);
            }
            index++;
        }
    }

    /**
     * Sets the id and enhanced-mode flag for every machine. Managed machines also get clone error
     * details and maintenance mode, which needs their managed data to be present.
     */
    private void setLdapAttributes(DALObjectStore.DALPartialObject po, MachineInfo machineInfo) {
        machineInfo.setMessageSecurityEnhancedModeSupported(po.get(MachineEntityDefinition.LDAP_ATTR_MS_ENHANCED_MODE_SUPPORTED));
        machineInfo.setId(po.get(MachineEntityDefinition.LDAP_ATTR_OBJECT_GUID));
        if (machineInfo.getType().equals(MachineEnums.MachineType.MANAGED_MACHINE)) {
            String state = po.get(MachineEntityDefinition.LDAP_ATTR_VM_STATE);
            VmInformation.VmState vmState = VmInformation.stringToState(state);
            setCloneErrorDetails(po, vmState, machineInfo);
            machineInfo.getManagedMachineData().setInMaintenanceMode(po.get(MachineEntityDefinition.LDAP_ATTR_MAINTENANCE));
      }
    }

    private void setCloneErrorDetails(DALObjectStore.DALPartialObject po, VmInformation.VmState vmState, MachineInfo machineInfo) {
        // Clone details are copied only in the ERROR and CLONINGERROR states.
        if (VmInformation.VmState.ERROR.equals(vmState) || VmInformation.VmState.CLONINGERROR.equals(vmState)) {
            machineInfo.getManagedMachineData().setCloneErrorMessage(po.get(MachineEntityDefinition.LDAP_ATTR_CLONE_ERROR));
            String errorTimeSecs = po.get(MachineEntityDefinition.LDAP_ATTR_CLONE_ERROR_TIME);
            if (errorTimeSecs != null) {
                // The stored value is in seconds and the model takes milliseconds, so "120"
                // becomes 120000. A non-numeric value throws NumberFormatException.
                machineInfo.getManagedMachineData().setCloneErrorTime(Long.parseLong(errorTimeSecs) * 1000);
            }
        }
    }

    private String getVcenterCnFromId(String vcenterId) {
        try {
            // Looks up the vCenter by GUID and returns its object id, the value tracker records
            // hold in VC_OBJECTID.
            return this.vcenterDALObjectStoreWithObjectGUID.getByObjectGUID(vcenterId).getObjectId();
        } catch (ObjectNotFound e) {
            String errorMessage = "vCenter '" + vcenterId + "' mentioned in the filter does not exist";
            LOG.trace(errorMessage, e);
            // The GUID is passed as both the message argument and the entity id, so the caller
            // sees which vCenter in the filter was not found.
            throw new EntityNotFoundException("inventory.virtual-center.filter.find.error", new Object[]{vcenterId}, vcenterId);
        }
    }
}
