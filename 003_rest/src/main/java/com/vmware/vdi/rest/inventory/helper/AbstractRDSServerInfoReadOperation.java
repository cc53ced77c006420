/*
 * Serves read-only REST views of RDS servers that belong to a farm: one server by object GUID, or
 * a filtered, sorted and paged list. Subclasses supply the model class, a fresh model instance and
 * the DAL entity definition. The base class does the lookup, the permission checks and the
 * attribute mapping. Both entry points check the global config view privilege once and pass that
 * flag down, so per-server checks reuse it. Every returned model is built by getInfo, which maps
 * raw attributes and then derives session settings, VM ids, access group and OS. List totals are
 * published through QueryContextHolder before paging is applied by PaginationUtils.
 */
package com.vmware.vdi.rest.inventory.helper;

import static com.vmware.vdi.admin.be.roles.AdminPrivilege.DESKTOP_VIEW;
import static com.vmware.vdi.admin.be.roles.AdminPrivilege.POOL_VIEW;
import static com.vmware.vdi.dal.AttrFilter.And;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_ADMIN_FOLDER_DN;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_BASE_IMAGE_PATH;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_FARM_DN;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_FARM_ID;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_AGENT;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_OBJECT_GUID;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_IMAGE_PATH;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_PENDING_BASE_SNAPSHOT_MOID;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_SESSIONCOUNT;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_TYPE;
import static com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_VIRTUAL_CENTER_DN;

import com.vmware.vdi.adamwrapper.adam.AdamFolderManager;
import com.vmware.vdi.adamwrapper.exceptions.ADAMServerException;
import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.coreadmin.vccache.CachedVirtualMachine;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALEntityDefinition;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALPagedResultControls;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.vmware.vdi.desktoptracker.DesktopTracker;
import com.vmware.vdi.desktoptracker.MachineInformation;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.CustomFilterConfigurer;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.OperatingSystemEnums;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.PaginationUtils;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.common.utils.SortingUtils;
import com.vmware.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.vmware.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.vmware.vdi.rest.inventory.model.InventoryEnums;
import com.vmware.vdi.rest.inventory.model.MachineEnums;
import com.vmware.vdi.rest.inventory.model.RDSServerEnums;
import com.vmware.vdi.rest.inventory.model.RDSServerInfo;
import com.vmware.vdi.rest.inventory.util.RDSServerUtil;
import com.vmware.vdi.vcwrapper.VcCachingManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class AbstractRDSServerInfoReadOperation<T extends RDSServerInfo> implements RDSServerInfoReadOperation<T> {

    private static final Logger LOG                            = Logger.getLogger(AbstractRDSServerInfoReadOperation.class);
    private static final String NOT_FOUND_ERROR_MESSAGE        = "Unable to find the specified RDS Server";
    private static final String UNEXPECTED_EXCEPTION_MESSAGE   = "An unexpected error occurred while fetching the specified RDS Server";
    private static final String UNEXPECTED_READ_EXCEPTION      = "Unable to read the RDS Server entity";
    public static final String READ_RDS_SERVER_ENTITY_ERROR   = "Unable to read the requested rds server entity";
    /**
     * Folder DN used by populateAccessGroupId when a server record carries no admin folder DN, so
     * every returned server gets an access group id.
     */
    public static final String ROOT_FOLDER_DN = "OU=Groups,DC=vdi,DC=vmware,DC=int";

    private final VDIContext                  vdiContext;
    private final DALObjectStore              rdsServerObjectStore;
    private final DALObjectStore              farmObjectStore;
    private final InventoryHelper             inventoryHelper;
    private final DalFilterHelper             dalFilterHelper;
    private final PermissionHelper            permissionHelper;

    protected AbstractRDSServerInfoReadOperation(VDIContext vdiContext,
            DALObjectStore rdsServerObjectStore,DALObjectStore farmObjectStore,  InventoryHelper inventoryHelper,
            DalFilterHelper dalFilterHelper, PermissionHelper permissionHelper) {
        this.vdiContext = vdiContext;
        this.rdsServerObjectStore = rdsServerObjectStore;
        this.farmObjectStore = farmObjectStore;
        this.inventoryHelper = inventoryHelper;
        this.dalFilterHelper = dalFilterHelper;
        this.permissionHelper = permissionHelper;
    }

    protected abstract Class<T> getModelClass();

    protected abstract T createModel();

    protected abstract DALEntityDefinition getDALEntityDefinition();

    @Override
    public T getRDSServerInfo(String id) {
        // Evaluated once here and handed to getRDSServer, so the per-server permission check does
        // not query the global privilege again.
        boolean hasGlobalConfigViewPrivileges = permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        return getRDSServer(id, hasGlobalConfigViewPrivileges);
    }

    /**
     * Order matters: a GUID with no record and a server outside any farm both raise the same
     * not-found error, so servers without a farm look absent to callers. The permission check is
     * only reached for farm members, and model mapping only after the permission step.
     */
    private T getRDSServer(String id, boolean hasGlobalConfigViewPrivileges) {
        DALObjectStore.DALPartialObject po = findRDSServerPO(id);
        if (!isRDSServerPartOfFarm(po)) {
            throw new EntityNotFoundException("inventory.rds-server.find.error", null, id);
        }
        if (!hasPermission(po, hasGlobalConfigViewPrivileges, List.of(DESKTOP_VIEW, POOL_VIEW))) {
            permissionHelper.handleInsufficientPermissionError("inventory.rds-server.read.permission.error", null, id);
        }
        return getInfo(po);
    }

    /**
     * ObjectNotFound is caught first and becomes a not-found error. Any other DataLayerException
     * is wrapped as an unexpected server error with the cause kept.
     */
    private DALObjectStore.DALPartialObject findRDSServerPO(String id) {
        try {
            DALObjectStore.DALPartialObject po = rdsServerObjectStore.getByObjectGUID(id);
            return po;
        } catch (ObjectNotFound e) {
            LOG.debug(NOT_FOUND_ERROR_MESSAGE, e);
            throw new EntityNotFoundException("inventory.rds-server.find.error", null, id);
        } catch (DataLayerException e) {
            LOG.debug(UNEXPECTED_EXCEPTION_MESSAGE, e);
            throw new UnexpectedServerException("inventory.rds-server.read.unexpected.error", null, e);
        }
    }

    private boolean isRDSServerPartOfFarm(DALObjectStore.DALPartialObject po) {

        // The machine DN is built from the record's object id and looked up in DesktopTracker.
        // Farm membership is judged only by whether the tracker reports pool information for that
        // machine.
        String rdsServerDN = LocalLDAPObjectStoreFactories.MACHINE.getDN(po.getObjectId());
        MachineInformation machineInfo = DesktopTracker.getInstance().getMachineInfoByDn(rdsServerDN);
        return machineInfo.getPoolInformation() != null ;
    }

    @Override
    public List<T> listRDSServers() {
        List<T> results = new ArrayList<>();
        boolean hasGlobalConfigViewPermission = permissionHelper
                .checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        // A caller with neither the global privilege nor desktop or pool view on any folder is
        // refused up front. After the permission handler runs, an empty list is returned.
        if (!hasGlobalConfigViewPermission
                && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(List.of(DESKTOP_VIEW, POOL_VIEW))) {
            permissionHelper.handleInsufficientPermissionError("inventory.rds-server.read.permission.error", null,
                    null);
            return results;
        }
        return fetchRDSServers(hasGlobalConfigViewPermission);
    }

    private List<T> fetchRDSServers(boolean hasGlobalConfigViewPermission) {
        List<T> results = new ArrayList<>();

        // Paging parameters from the request are built into DAL controls, and the sort order for
        // this entity definition is added, before the count or the query runs.
        DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
        SortingUtils.updateDALControlsWithSortingParams(controls, getDALEntityDefinition());

        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        // The base filter keeps only records whose farm DN is set, mirroring the farm check done
        // for single reads.
        AttrFilter filter = AttrFilter.NotEquals(RDSSERVER_FARM_DN, null);
        AttrFilter searchfilter = null;

        if(searchFilterContext.isPresent()) {
            Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
            // The request's search filter is translated into a DAL filter against this entity's
            // attributes. The custom handler lets access-group criteria be rewritten before
            // translation.
            searchfilter = dalFilterHelper.createDalFilter(baseFilter, getDALEntityDefinition(), getModelClass(), getCustomDalFilterHandler());
        }

        if(searchfilter != null) {
            filter = And(filter, searchfilter);
        }

        // Without the global privilege, the folder-privilege restriction is folded into the LDAP
        // filter itself. That way the total count and each page cover only servers in folders the
        // caller can view, and no per-row check is needed.
        if(!hasGlobalConfigViewPermission) {
            filter = permissionHelper.addAtLeastOneFolderPrivilegeToFilter("inventory.rds-server.read.permission.error", null, List.of(POOL_VIEW, DESKTOP_VIEW), RDSSERVER_ADMIN_FOLDER_DN, filter);
            QueryContextHolder.setTotalCount(rdsServerObjectStore.countWithFilter(filter));

            try (DALObjectStore.DALPagedResult pos = rdsServerObjectStore.filter(filter, controls)) {
                for (DALObjectStore.DALPartialObject po : pos) {
                    results.add(getInfo(po));
                }
            } catch (DataLayerException e) {
                LOG.debug(UNEXPECTED_READ_EXCEPTION, e);
                throw new UnexpectedServerException("inventory.rds-server.read.unexpected.error", null, e);
            }
            return PaginationUtils.handlePaginatedResponse(results);
        }
        // With the global privilege, the count covers every farm server matching the filter. Each
        // fetched row is then passed through hasPermission, and rows that fail it are left out of
        // the results.
        QueryContextHolder.setTotalCount(rdsServerObjectStore.countWithFilter(filter));
        try (DALObjectStore.DALPagedResult pos = rdsServerObjectStore.filter(filter, controls)) {
            for (DALObjectStore.DALPartialObject po : pos) {
                if (hasPermission(po, hasGlobalConfigViewPermission, List.of(DESKTOP_VIEW, POOL_VIEW))) {
                    results.add(getInfo(po));
                }
            }
        } catch (DataLayerException e) {
            LOG.debug(UNEXPECTED_READ_EXCEPTION, e);
            throw new UnexpectedServerException("inventory.rds-server.read.unexpected.error", null, e);
        }


        return PaginationUtils.handlePaginatedResponse(results);
    }

    /**
     * Passes the filter node to inventoryHelper for access-group handling and returns the same
     * node, so any change has to be made in place.
     */
    private CustomFilterConfigurer getCustomDalFilterHandler() {
        return filter -> {
            inventoryHelper.customDalFilterHandlerForAccessGroup(filter);
            return filter;
        };
    }
    /**
     * True when the caller holds global config view and the record's type maps to
     * UNMANAGED_MACHINE. Otherwise at least one of the given privileges is needed on the server's
     * GUID as a managed-machine resource. Example: global true with a managed type still falls
     * through to the resource check.
     */
    private boolean hasPermission(DALObjectStore.DALPartialObject po, boolean hasGlobalConfigPermission,
            List<AdminPrivilege> privileges) {
        return (hasGlobalConfigPermission
                && MachineEnums.MachineType.UNMANAGED_MACHINE.equals(
                        MachineEnums.MachineType.getValueOf((String) po.get(RDSSERVER_TYPE))))
                || permissionHelper.checkAtLeastOnePrivilegeForResourceId(
                        (String) po.get(RDSSERVER_OBJECT_GUID),
                        PermissionHelper.ResourceType.MANAGED_MACHINE,
                        privileges);
    }

    /**
     * MappingUtils.read runs first, and the populate steps then overwrite derived fields. For
     * example, populateSessionType clears maxSessionsCount for unlimited servers, which would be
     * undone if the mapping ran after it. Shared by the single and list reads.
     */
    protected T getInfo(DALObjectStore.DALPartialObject po) {
        T info = createModel();
        MappingUtils.read(info, getDALEntityDefinition(), po);
        populateSessionType(po, info);
        populateSessionCount(po, info);
        populateConfiguredSessionType(po, info);
        populateVmPathIds(po, info);
        populateAccessGroupId(po, info);
        populateOSVersion(po, info);

        return info;
    }

    /**
     * The OS detected for the server is converted through its LDAP value into the RDS server OS
     * enum. When nothing is detected, the model's OS stays as mapped.
     */
    private void populateOSVersion(DALObjectStore.DALPartialObject po, T info) {
        OperatingSystemEnums.VMOperatingSystem managedVmOS = RDSServerUtil.getRDSServerOSVersion(po);
        if (managedVmOS != null) {
            OperatingSystemEnums.RDSServerOS vmOs = OperatingSystemEnums.RDSServerOS.getValueOf(managedVmOS.getLdapValue());
            info.setOperatingSystem(vmOs);
        }
    }

    /**
     * Resolves the server's admin folder DN, or the root folder DN when absent, to the folder's
     * object GUID. An ADAM failure here fails the whole read with an unexpected server error.
     */
    private void populateAccessGroupId(DALObjectStore.DALPartialObject po, T info){
        String folderDn = (String) po.get(RDSSERVER_ADMIN_FOLDER_DN);
        if (folderDn == null) {
            folderDn = ROOT_FOLDER_DN;
        }
        try {
            String folderId = AdamFolderManager.getInstance().getFolderObjectGUID(vdiContext, folderDn);
            info.setAccessGroupId(folderId);
        } catch (final ADAMServerException e) {
            LOG.trace(READ_RDS_SERVER_ENTITY_ERROR, e);
            throw new UnexpectedServerException("inventory.rds-server.read.unexpected.error", null, e);
        }
    }


    /**
     * The base VM id is always resolved from the server's own base image path. For the pending
     * image, a server with no pending path of its own but with a farm id takes the farm's pending
     * parent image instead.
     */
    private void populateVmPathIds(DALObjectStore.DALPartialObject po, T info) {
        String vcDn = (String) po.get(RDSSERVER_VIRTUAL_CENTER_DN);
        info.setBaseVmId(getVmPathId((String) po.get(RDSSERVER_BASE_IMAGE_PATH), vcDn));
        if(RestStringUtils.isBlank((String) po.get(RDSSERVER_PENDING_BASE_IMAGE_PATH)) &&
            !RestStringUtils.isBlank((String) po.get(RDSSERVER_FARM_ID)) ) {
            DALObjectStore.DALPartialObject farmPo = farmObjectStore.getByObjectGUID((String) po.get(RDSSERVER_FARM_ID));
            // True only when the farm's pending image state is neither FAILED nor READY_HELD and
            // the farm's pending-image-held flag is false. The flag is cast to primitive boolean,
            // so it is unboxed here.
            boolean noSelectivePush = !InventoryEnums.InstantClonePendingImageState.FAILED.name().equals(farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE)) &&
                                        !InventoryEnums.InstantClonePendingImageState.READY_HELD.name().equals(farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_IMAGE_STATE)) &&
                                        !(boolean) farmPo.get(FarmEntityDefinition.IC_PENDING_IMAGE_HELD);
            // populating pendingBaseVmId and pendingBaseVmSnapshotId as per the conditions
            if(farmPo.get(FarmEntityDefinition.IC_PENDING_PARENT_VM_MOID) == null || noSelectivePush) {
                // Farm pending values are copied only when the farm has no pending parent VM moid
                // or no selective push applies. Example: state READY_HELD with a moid set leaves
                // both pending ids null.
                info.setPendingBaseVmId(getVmPathId((String) farmPo.get(RDSServerEntityDefinition.IC_PENDING_PARENT_VM_PATH), vcDn));
                info.setPendingBaseVmSnapshotId((String) farmPo.get(RDSServerEntityDefinition.IC_PENDING_PARENT_VM_SNAPSHOT_MOID));
            }
        }
        else {
            // Reached when the server has its own pending path or no farm id. The server's own
            // pending values are used; a blank path yields a null VM id through getVmPathId.
            info.setPendingBaseVmId(getVmPathId((String) po.get(RDSSERVER_PENDING_BASE_IMAGE_PATH), vcDn));
            info.setPendingBaseVmSnapshotId((String) po.get(RDSSERVER_PENDING_BASE_SNAPSHOT_MOID));
        }
    }

    /**
     * Uses the LDAP-configured maximum. Null gives UNCONFIGURED. Integer.MAX_VALUE is treated as
     * unlimited, and the comparison unboxes, so it compares values. Any other number gives LIMITED
     * and keeps the mapped configured count.
     */
    private void populateConfiguredSessionType(DALObjectStore.DALPartialObject po, T rdsServerInfo) {

        Integer maxSessionLdap = (Integer) po.get(RDSSERVER_MAXIMUM_SESSIONS_LDAP);
        if (maxSessionLdap == null) {
            rdsServerInfo.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.UNCONFIGURED);
        } else {
            if (maxSessionLdap == Integer.MAX_VALUE) {
                rdsServerInfo.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.UNLIMITED);
                rdsServerInfo.setMaxSessionsCountConfigured(null);
            } else {
                rdsServerInfo.setMaxSessionsTypeConfigured(RDSServerEnums.MaxSessionTypeConfigured.LIMITED);
            }
        }
    }

    /**
     * Uses the agent-reported maximum. Null or Integer.MAX_VALUE gives UNLIMITED with the count
     * cleared. Example: 10 gives LIMITED and keeps the mapped count.
     */
    private void populateSessionType(DALObjectStore.DALPartialObject po, T rdsServerInfo) {

        Integer sessionCount = (Integer) po.get(RDSSERVER_MAXIMUM_SESSIONS_AGENT);
        if (sessionCount != null && sessionCount != Integer.MAX_VALUE) {
            rdsServerInfo.setMaxSessionsType(RDSServerEnums.MaxSessionType.LIMITED);
        } else {
            rdsServerInfo.setMaxSessionsType(RDSServerEnums.MaxSessionType.UNLIMITED);
            rdsServerInfo.setMaxSessionsCount(null);
        }
    }

    /**
     * The attribute is stored as a Long. Null is reported as zero sessions, and other values are
     * narrowed with intValue.
     */
    private void populateSessionCount(DALObjectStore.DALPartialObject po, T rdsServerInfo) {
        Long sessionCount = (Long) po.get(RDSSERVER_SESSIONCOUNT);
        if (sessionCount == null) {
            rdsServerInfo.setSessionCount(0);
        } else {
            rdsServerInfo.setSessionCount(sessionCount.intValue());
        }
    }

    /**
     * Needs both a non-blank VM path and a vCenter DN. The vCenter's object id selects its cache,
     * and the path is looked up there. Returns the VM's moid, or null when the inputs are missing
     * or the VM is not cached.
     */
    private String getVmPathId(String vmPath, String vcDn) {
        if (!RestStringUtils.isBlank(vmPath) && vcDn != null) {
            String vcCn = LocalLDAPObjectStoreFactories.VIRTUAL_CENTER.getObjectId(vcDn);
            CachedVirtualMachine vm = VcCachingManager.getInstance(vcCn).getVirtualMachineByPath(vmPath);
            if (vm != null) {
                return vm.getMoid();
            }
        }
        return null;
    }
}
