/*
 * Serves the read side of RDS server monitoring: listing servers, fetching one by id, listing one
 * farm's servers, building lightweight health-metric entries and counting servers per state
 * bucket. Stored server and farm records come from three DAL object stores, while health metrics
 * and state counts walk the live pools and machines held by the DesktopTracker singleton. A
 * server's status combines its derived RDSServerState with two inputs: the farm health tracker's
 * per-server list of missing applications, and the farm's application count from
 * ApplicationPoolUtil. Subclasses supply the model factories and hooks, which
 * populateRDSServerMonitorInfo calls in a fixed order, and PermissionHelper gates every path by
 * admin privilege.
 */
package com.solbevo.vdi.rest.monitor.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.desktopcontroller.PoolManager;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.desktoptracker.MachineInformation.RDS_DRAIN_MODE_STATE;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.desktoptracker.SessionEventData;
import com.solbevo.vdi.desktoptracker.SessionInformation;
import com.solbevo.vdi.desktoptracker.UnManagedMachineInformation;
import com.solbevo.vdi.desktoptracker.VmInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.RDSServerOS;
import com.solbevo.vdi.rest.common.model.OperatingSystemEnums.VMOperatingSystem;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.FarmEntityDefinition.FarmServerPoolTypeEnum;
import com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.MachineEnums.MachineType;
import com.solbevo.vdi.rest.inventory.util.ApplicationPoolUtil;
import com.solbevo.vdi.rest.inventory.util.RDSServerUtil;
import com.solbevo.vdi.rest.monitor.entity.FarmMonitorEntityDefinition;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorEnums.RDSServerState;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorEnums.RDSServerStatus;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfo;
import com.solbevo.vdi.rest.monitor.model.RDSServerMonitorInfo.RDSServerMonitorDetails;
import com.solbevo.vdi.rest.monitor.model.RDSServerStateCountMetrics;
import com.solbevo.vdi.rest.monitor.model.RDSServerStateCountMetrics.PreparedCountMetrics;
import com.solbevo.vdi.rest.monitor.model.RDSServerStateCountMetrics.ProblemCountMetrics;
import com.solbevo.vdi.rest.monitor.model.RDSServerStateCountMetrics.UnderConstructionCountMetrics;
import com.solbevo.vdi.sessionclientapi.AgentResponseCodes;
import com.solbevo.vdi.sessionclientapi.AgentResponseCodes.AgentErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_AGENT_BUILD;
import static com.solbevo.vdi.rest.inventory.entity.MachineEntityDefinition.MACHINE_AGENT_VERSION;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_ENABLED;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_FARM_DN;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_FARM_ID;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_ID;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_LOAD_INDEX;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_MAXIMUM_SESSIONS_LDAP;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_SESSIONCOUNT;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.RDSSERVER_TYPE;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.TRACKER_ATTR_ADMIN_FOLDER_DN;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.TRACKER_RDSSERVER_FARM_ID;
import static com.solbevo.vdi.rest.inventory.entity.RDSServerEntityDefinition.TRACKER_RDSSERVER_NAME;
import static com.solbevo.vdi.rest.monitor.entity.FarmMonitorEntityDefinition.FARM_HEALTH_TRACKER_DEF;
import static com.solbevo.vdi.rest.monitor.entity.FarmMonitorEntityDefinition.FARM_LDAP_DEF;
import static com.solbevo.vdi.rest.monitor.entity.RDSServerMonitorEntityDefinition.RDSSERVER_LOAD_PREFERENCE;
import static com.solbevo.vdi.rest.monitor.entity.RDSServerMonitorEntityDefinition.RDSSERVER_MULTISTORE_ENTITY;
import static com.solbevo.vdi.rest.monitor.entity.RDSServerMonitorEntityDefinition.RDSSERVER_STATE;

/**
 * Abstract class of an operation performing read operations.
 */
public abstract class AbstractRDSServerMonitorReadOperation<T extends RDSServerMonitorInfo, S extends RDSServerStateCountMetrics, U extends RDSServerMonitorDetails>
        implements RDSServerMonitorReadOperation<T, S> {

    private static final Logger LOGGER = Logger.getLogger(AbstractRDSServerMonitorReadOperation.class);
    /**
     * Shared trace message for both failure branches of fetchRDSServerPo; the exception thrown to
     * the caller carries its own message key.
     */
    private static final String OBJECT_NOT_FOUND_ERROR_MSG = "Unable to find the RDS Server";

    /**
     * Queried by filter for the list calls and by object GUID for single reads; its records carry
     * both stored server attributes and tracker attributes such as the admin folder DN and farm
     * id.
     */
    private final DALObjectStore rdsServerMultiObjectStore;
    /**
     * Holds farm definitions; read by server pool type for the all-farms map and by object GUID
     * for a single farm.
     */
    private final DALObjectStore farmLdapStore;
    /**
     * Keyed by the upper-cased farm object id; each record holds the farm's application count and
     * a map from server DN to its pipe-separated missing application paths.
     */
    private final DALObjectStore farmTrackerStore;

    private final FilterHelper<RDSServerMonitorInfo> filterHelper;
    private final SortingHelper<RDSServerMonitorInfo> sortingHelper;
    /**
     * Protected and not final, so subclasses can reach it; here it supplies application counts per
     * farm and checks whether a missing exe path belongs to a farm's applications.
     */
    protected ApplicationPoolUtil applicationPoolUtil;
    private final PermissionHelper permissionHelper;

    /**
     * Resolves the three object stores from the DAL context once; no store is read until a public
     * read method runs.
     */
    public AbstractRDSServerMonitorReadOperation(final DefaultDALContext context,
            final FilterHelper<RDSServerMonitorInfo> filterHelper,
            final SortingHelper<RDSServerMonitorInfo> sortingHelper,
            final ApplicationPoolUtil applicationPoolUtil,
            final PermissionHelper permissionHelper) {
        this.rdsServerMultiObjectStore = RDSSERVER_MULTISTORE_ENTITY.getObjectStore(context);
        this.farmLdapStore = FARM_LDAP_DEF.getObjectStore(context);
        this.farmTrackerStore = FARM_HEALTH_TRACKER_DEF.getObjectStore(context);

        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
        this.applicationPoolUtil = applicationPoolUtil;
        this.permissionHelper = permissionHelper;
    }

    /**
     * Called once for every server entry produced, in both the stored-record path and the
     * health-metrics path.
     */
    protected abstract T createInfoModel();

    /**
     * Called only when the farm tracker lists the server with missing applications and the server
     * is not DISABLED or DISABLE_IN_PROGRESS, before the missing count and status are computed;
     * farmId may be null on the health-metrics path.
     */
    protected abstract void populateMissingAppsInfo(T rdsServerMonitorInfo, List<String> missingAppExes, String farmId);

    /**
     * Runs last in populateRDSServerMonitorInfo, after the status is set, and only on the
     * stored-record paths; the health-metrics path never calls it.
     */
    protected abstract void postProcessInfo(T rdsServerMonitorInfo, DALPartialObject po);

    /**
     * Fresh counter model for each getRDSServerStateCountMetrics call; its prepared,
     * under-construction and problem counters must be non-null because the set*Count methods
     * increment them in place.
     */
    protected abstract S createStateCountModel();

    protected abstract void postProcessStateCounts();

    /**
     * Created once per stored server record and filled with state, agent build and version,
     * configured maximum sessions and operating system.
     */
    protected abstract U createInfoDetailsModel();

    /**
     * Runs after the details are filled and before the status is decided;
     * determinseAndSetRDSServerStatus then reads the state through
     * rdsServerMonitorInfo.getDetails(), so the details must be reachable from the info when this
     * hook returns.
     */
    protected abstract void postProcessInfoForRDSServerDetails(T rdsServerMonitorInfo, U details, DALPartialObject po);

    /**
     * Builds the monitor infos for the health metrics call directly from the desktop tracker, populating only the
     * load index, farm id and status of each RDS server.
     */
    @Override
    public List<T> listRDSServerMonitorInfosForHealthMetrics() {

        // Each entry carries only load index, farm id and status; no stored server record is read,
        // so the state comes from the live tracker.
        List<T> rdsServerMonitorInfoList = new ArrayList<>();
        // Filled as a side effect of getFarmIdTackerAndNameMap with lower-cased farm names mapped
        // to farm GUIDs, since machines expose only their pool name.
        HashMap<String, String> farmNameToIdMap = new HashMap<>();
        // All farm infos are needed to determine and store the health metrics of an rds server
        Map<String, DALPartialObject> farmIdTrackerMap = getFarmIdTackerAndNameMap(null, farmNameToIdMap);
        // Caches one permission result per admin folder DN for this call, so pools sharing a
        // folder cost a single privilege check.
        Map<String, Boolean> folderDnToHasPermissionMap = new HashMap<>();
        // Built once per call and shared by every server's status computation.
        Map<String, Integer> farmNameToAppCountMap = applicationPoolUtil.getServerDnToAppCountMap();
        for (PoolInformation poolInfo : DesktopTracker.getInstance().getAllPools()) {
            // Skips single-session pools and pools whose admin folder lacks POOL_VIEW; unlike
            // listRDSServerMonitorInfos there is no GLOBAL_CONFIG_VIEW shortcut here.
            if (!poolInfo.getPoolType().areMultipleSessionsSupported() || !hasPoolView(poolInfo, folderDnToHasPermissionMap)) {
                continue;
            }
            for (MachineInformation machineInfo : poolInfo.getAllMachines()) {
                // Machines detached from a pool are skipped, because the farm name is taken from
                // the pool.
                if (machineInfo.getPoolInformation() != null) {
                    final String rdsServerDN = machineInfo.getNormalizedItemDn();
                    final String farmName = machineInfo.getPoolInformation().getName();
                    // Null when the pool has no name or no farm of the four queried pool types
                    // carries that name; the tracker lookup then finds nothing and the status is
                    // computed with zero missing applications.
                    final String farmId = (farmName == null) ? null : farmNameToIdMap.get(farmName.toLowerCase());
                    // Derived from the machine's live flags rather than from a stored state
                    // attribute.
                    final RDSServerState state = getRDSHostState(machineInfo);
                    T rdsServerMonitorInfo = createInfoModel();
                    rdsServerMonitorInfo.setLoadIndex(machineInfo.getLoadIndex());
                    rdsServerMonitorInfo.setFarmId(farmId);
                    // Passes both the farm id, for the tracker lookup, and the farm name, for the
                    // installed application count.
                    determineAndSetRDSServerStatusForHealthMetrics(rdsServerMonitorInfo, farmId, rdsServerDN, state, farmIdTrackerMap,
                            farmNameToAppCountMap, farmName);
                    rdsServerMonitorInfoList.add(rdsServerMonitorInfo);
                }
            }
        }
        return rdsServerMonitorInfoList;
    }

    /**
     * computeIfAbsent stores the first answer for each folder DN and later pools in the same
     * folder reuse it; for example, three pools under one folder trigger one
     * checkPrivilegesOnFolderDn call.
     */
    private boolean hasPoolView(PoolInformation poolInfo, Map<String, Boolean> folderDnToHasPermissionMap) {
        return folderDnToHasPermissionMap.computeIfAbsent(poolInfo.getAdminFolderDN(),
                adminFolderDn -> permissionHelper
                        .checkPrivilegesOnFolderDn(List.of(AdminPrivilege.POOL_VIEW), adminFolderDn))
                .booleanValue();
    }

    /**
     * Health-metrics counterpart of determinseAndSetRDSServerStatus: the missing-apps map is keyed
     * by the machine's normalized item DN passed as objectID, the installed count comes from
     * farmNameToAppCountMap by farm name, and the state is the live one passed in.
     */
    private void determineAndSetRDSServerStatusForHealthMetrics(T rdsServerMonitorInfo, String farmId, String objectID,
            RDSServerState rdsServerState, Map<String, DALPartialObject> farmIdTrackerMap,
            Map<String, Integer> farmNameToAppCountMap, String farmName) {
        Map<String, String> missingAppsByRDSServerMap = null;
        Integer appCountFromTrackerStore = null;
        // A farm without a tracker record maps to null here, and an unmatched farmId finds no
        // entry; both leave the two tracker values null.
        DALPartialObject trackerPO = farmIdTrackerMap.get(farmId);
        if (trackerPO != null) {
            appCountFromTrackerStore = trackerPO.get(FarmMonitorEntityDefinition.APP_COUNT);
            missingAppsByRDSServerMap = trackerPO.get(FarmMonitorEntityDefinition.MISSING_APPS_MAP);
            // Partial tracker data is only logged; whichever value is present is still used.
            if (appCountFromTrackerStore == null || missingAppsByRDSServerMap == null) {
                LOGGER.debug("Failed to get health information for Farm {} from TrackerStore", farmId);
            }
        }

        // Treating a missing map as empty sends the server down the zero-missing branch, so its
        // status rests on state alone.
        if (missingAppsByRDSServerMap == null) {
            missingAppsByRDSServerMap = new HashMap<>();
        }

        // The installed count comes from the map built by the application pool utility, keyed by
        // the lower-cased farm name, defaulting to 0 when the farm has no entry. The tracker's own
        // count is only compared against it for logging.
        int installedAppCount = farmNameToAppCountMap.getOrDefault(farmName == null ? null : farmName.toLowerCase(), 0);

        // The tracker's own count never feeds the status; a mismatch is only logged.
        if (appCountFromTrackerStore != null && appCountFromTrackerStore.intValue() != installedAppCount) {
            LOGGER.debug("AppCount from TrackerStore health does not match with the number of Applications associated with Farm");
        }

        // Keyed by the machine's normalized item DN.
        if (missingAppsByRDSServerMap.containsKey(objectID)) {
            // Disabled states take precedence over missing applications, and
            // populateMissingAppsInfo is not called for them.
            if (rdsServerState.equals(RDSServerState.DISABLED) || rdsServerState.equals(RDSServerState.DISABLE_IN_PROGRESS)) {
                rdsServerMonitorInfo.setStatus(RDSServerStatus.DISABLED);
            } else {
                String missingApps = missingAppsByRDSServerMap.get(objectID);
                // The stored value is a pipe-separated list of exe paths; for example
                // "a.exe|b.exe" becomes two entries. The escape is needed because split takes a
                // regex, where a bare pipe is alternation.
                List<String> missingAppExes = Arrays.asList(missingApps.split("\\|"));
                populateMissingAppsInfo(rdsServerMonitorInfo, missingAppExes, farmId);
                // Only paths that still match an application of this farm are counted.
                int missingAppCount = getMissingAppCount(farmId, missingAppExes);
                RDSServerStatus rdsServerStatus = getRDSServerHealth(rdsServerState, installedAppCount, missingAppCount);
                rdsServerMonitorInfo.setStatus(rdsServerStatus);
            }
        } else {
            // No entry for this server means zero missing applications.
            RDSServerStatus rdsServerStatus = getRDSServerHealth(rdsServerState, installedAppCount, 0);
            rdsServerMonitorInfo.setStatus(rdsServerStatus);
        }
    }

    /**
     * Returns every stored server with a farm DN that the caller may see, with the request's
     * filter and sort applied.
     */
    @Override
    public List<T> listRDSServerMonitorInfos() {
        List<T> rdsServerMonitorInfoList = new ArrayList<>();

        // Global config view widens access to unmanaged machines in hasPermission; without it the
        // caller needs DESKTOP_VIEW or POOL_VIEW on at least one folder to proceed.
        boolean hasGlobalConfigViewPermission = permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        if (!hasGlobalConfigViewPermission && !permissionHelper.checkAtLeastOnePrivilegeOnAnyFolder(
                List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.POOL_VIEW))) {

            // Insufficient privileges are reported through the permission helper; the store is not
            // queried on this branch.
            permissionHelper.handleInsufficientPermissionError("inventory.rds-server.read.permission.error", null, null);
        } else {
            // Only servers attached to a farm are listed.
            AttrFilter filter = AttrFilter.NotEquals(RDSSERVER_FARM_DN, null);
            if (!hasGlobalConfigViewPermission) {
                // Narrows the query to servers whose admin folder DN grants POOL_VIEW or
                // DESKTOP_VIEW, so the store returns fewer records; hasPermission still checks
                // each record afterwards.
                filter = permissionHelper.addAtLeastOneFolderPrivilegeToFilter("inventory.rds-server.read.permission.error", null,
                        List.of(AdminPrivilege.POOL_VIEW, AdminPrivilege.DESKTOP_VIEW), TRACKER_ATTR_ADMIN_FOLDER_DN, filter);
            }

            // The paged result is closed by try-with-resources. The all-farms tracker map is built
            // once for the whole page, and the name map passed in is thrown away because names are
            // not needed here.
            try (DALPagedResult pagedResult = rdsServerMultiObjectStore.filter(filter)) {
                populateRDSServerList(rdsServerMonitorInfoList, hasGlobalConfigViewPermission, pagedResult,
                        getFarmIdTackerAndNameMap(null, new HashMap<>()));
            } catch (DataLayerException e) {
                final String errorMessage = "Unable to read RDS Servers";
                LOGGER.trace(errorMessage, e);
                throw new UnexpectedServerException("monitor.rds-server.read.unexpected.error", null, e);
            }
        }

        // Filtering and sorting run in memory after all permitted servers are built.
        return filterAndSort(rdsServerMonitorInfoList);
    }

    /**
     * The record is loaded before the permission check because the check needs the server's type
     * and admin folder DN; an unknown id therefore fails with EntityNotFoundException before any
     * privilege is tested.
     */
    @Override
    public T getRDSServerMonitorInfo(final String id) {
        T rdsServerMonitorInfo = createInfoModel();

        boolean hasGlobalConfigViewPrivileges = permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));
        DALPartialObject po = fetchRDSServerPo(id);

        if (!hasPermission(po, hasGlobalConfigViewPrivileges, List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.POOL_VIEW))) {
            permissionHelper.handleInsufficientPermissionError("inventory.rds-server.read.permission.error", null, id);
        }

        // Builds a tracker map for just this server's farm and passes null for the name map, since
        // the single-farm branch never fills it.
        populateRDSServerMonitorInfo(rdsServerMonitorInfo, po,
                getFarmIdTackerAndNameMap(po.get(RDSServerEntityDefinition.RDSSERVER_FARM_ID), null));

        return rdsServerMonitorInfo;
    }

    /**
     * Maps a missing object to EntityNotFoundException and any other data layer failure to
     * UnexpectedServerException, logging both at trace level.
     */
    private DALPartialObject fetchRDSServerPo(final String id) {

        DALPartialObject po;
        try {
            po = rdsServerMultiObjectStore.getByObjectGUID(id);
        } catch (ObjectNotFound e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new EntityNotFoundException("monitor.rds-server.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOGGER.trace(OBJECT_NOT_FOUND_ERROR_MSG, e);
            throw new UnexpectedServerException("monitor.rds-server.read.unexpected.error", null, e);
        }
        return po;
    }

    /**
     * GLOBAL_CONFIG_VIEW alone grants access only to unmanaged machines; every other server needs
     * one of the given privileges on its admin folder DN. For example, a managed server in a
     * folder where the caller lacks both DESKTOP_VIEW and POOL_VIEW is refused even with
     * GLOBAL_CONFIG_VIEW.
     */
    private boolean hasPermission(DALPartialObject po, boolean hasGlobalConfigPermission, List<AdminPrivilege> privileges) {
        return (hasGlobalConfigPermission && MachineType.UNMANAGED_MACHINE
                .equals(MachineType.getValueOf(po.get(RDSSERVER_TYPE))))
                || permissionHelper.checkAtLeastOnePrivilegeOnFolderDn(privileges,
                po.get(TRACKER_ATTR_ADMIN_FOLDER_DN));
    }

    /**
     * Matches the farm id case-insensitively and has no up-front privilege gate: servers the
     * caller cannot see are dropped one by one, and the result keeps the store's order without the
     * request filter or sort.
     */
    @Override
    public List<T> listRDSServerMonitorForFarm(String farmId) {
        List<T> rdsServerMonitorInfoList = new ArrayList<>();

        AttrFilter attrFilter = AttrFilter.EqualsIgnoreCase(RDSSERVER_FARM_ID, farmId);
        boolean hasGlobalConfigViewPrivileges = permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW));

        try (DALPagedResult pagedResult = rdsServerMultiObjectStore.filter(attrFilter)) {

            // The tracker map covers only the requested farm, keyed by farmId exactly as passed
            // in.
            populateRDSServerList(rdsServerMonitorInfoList, hasGlobalConfigViewPrivileges, pagedResult,
                    getFarmIdTackerAndNameMap(farmId, null));

        } catch (DataLayerException e) {
            final String errorMessage = "Unable to read RDS Servers";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("monitor.rds-server.read.unexpected.error", null, e);
        }

        return rdsServerMonitorInfoList;
    }

    /**
     * Servers failing hasPermission are skipped silently rather than raising an error, so a caller
     * with no rights gets an empty list. The Boolean argument is unboxed for each record.
     */
    private void populateRDSServerList(List<T> infoList, Boolean hasGlobalConfigPrivilege, DALPagedResult pagedResult,
            Map<String, DALPartialObject> farmIdTrackerMap) {
        pagedResult.forEach(po -> {
            if (hasPermission(po, hasGlobalConfigPrivilege, List.of(AdminPrivilege.DESKTOP_VIEW, AdminPrivilege.POOL_VIEW))) {
                T rdsServerMonitorInfo = createInfoModel();
                populateRDSServerMonitorInfo(rdsServerMonitorInfo, po, farmIdTrackerMap);
                infoList.add(rdsServerMonitorInfo);
            }
        });
    }

    /**
     * Fills base fields first, then details, then calls postProcessInfoForRDSServerDetails,
     * determinseAndSetRDSServerStatus and postProcessInfo in that order; the status step needs the
     * farm id and the details' state set by the earlier steps.
     */
    private void populateRDSServerMonitorInfo(T rdsServerMonitorInfo, final DALPartialObject po,
            Map<String, DALPartialObject> farmIdTrackerMap) {

        rdsServerMonitorInfo.setId(po.get(RDSSERVER_ID));
        // Farm id from the tracker attribute; it keys the tracker map lookup during status
        // determination.
        rdsServerMonitorInfo.setFarmId(po.get(TRACKER_RDSSERVER_FARM_ID));
        rdsServerMonitorInfo.setName(po.get(TRACKER_RDSSERVER_NAME));
        rdsServerMonitorInfo.setLoadPreference(po.get(RDSSERVER_LOAD_PREFERENCE));
        rdsServerMonitorInfo.setLoadIndex(po.get(RDSSERVER_LOAD_INDEX));
        rdsServerMonitorInfo.setEnabled(po.get(RDSSERVER_ENABLED));
        setSessionCount(rdsServerMonitorInfo, po);

        U details = createInfoDetailsModel();
        details.setState(po.get(RDSSERVER_STATE));
        details.setAgentBuild(po.get(MACHINE_AGENT_BUILD));
        details.setAgentVersion(po.get(MACHINE_AGENT_VERSION));
        details.setMaxSessionsCountConfigured(po.get(RDSSERVER_MAXIMUM_SESSIONS_LDAP));

        // Prefers the OS version cached by RDSServerUtil and falls back to the stored attribute;
        // one of the two must be non-null, as getLdapValue is called on the result.
        VMOperatingSystem osVersionFromCache = RDSServerUtil.getOSVersion(po);
        VMOperatingSystem osVersion =  osVersionFromCache != null ? osVersionFromCache : po.get(RDSServerEntityDefinition.RDSSERVER_OS_VERSION);
        final String osLdapValue = osVersion.getLdapValue();
        // The server OS is resolved from the same LDAP value string that VMOperatingSystem
        // carries.
        details.setOperatingSystem(RDSServerOS.getValueOf(osLdapValue));

        postProcessInfoForRDSServerDetails(rdsServerMonitorInfo, details, po);

        determinseAndSetRDSServerStatus(rdsServerMonitorInfo, po.getObjectId(), farmIdTrackerMap);
        postProcessInfo(rdsServerMonitorInfo, po);
    }

    /**
     * A missing session count is reported as 0.
     */
    private void setSessionCount(final T rdsServerMonitorInfo, final DALPartialObject po) {
        final Integer numSessions = po.get(RDSSERVER_SESSIONCOUNT);
        final int sessionCount = (numSessions == null) ? 0 : numSessions.intValue();
        rdsServerMonitorInfo.setSessionCount(sessionCount);
    }

    /**
     * Gets the tracker information of a specific farm even if farm id is null it gets map for all farms
     */
    private Map<String, DALPartialObject> getFarmIdTackerAndNameMap(String farmId, HashMap<String, String> farmNameToIdMap) {
        // All-farms branch: queries farms of the four listed server pool types, looks up each
        // one's tracker and keys the map by the farm's object GUID, so farms without tracker data
        // map to null. farmNameToIdMap is optional and, when given, receives lower-cased name to
        // GUID entries.
        Map<String, DALPartialObject> farmIdTrackerMap = new HashMap<>();
        if (farmId == null) {
            AttrFilter manualFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                    FarmServerPoolTypeEnum.MANUAL_FARM_SERVERPOOLTYPE.getValue());

            AttrFilter automatedFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                    FarmServerPoolTypeEnum.AUTOMATED_LC_FARM_SERVERPOOLTYPE.getValue());

            AttrFilter automatedICFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                    FarmServerPoolTypeEnum.AUTOMATED_IC_FARM_SERVERPOOLTYPE.getValue());

            AttrFilter automatedLCFarmFilter = AttrFilter.checkIsEquals(FarmEntityDefinition.FARM_SERVERPOOLTYPE,
                    FarmServerPoolTypeEnum.AUTOMATED_LC_CP_FARM_SERVERPOOLTYPE.getValue());
            // A farm whose server pool type is none of these four is left out of both maps.
            AttrFilter farmFilter = AttrFilter
                    .Or(new AttrFilter[] { manualFarmFilter, automatedFarmFilter, automatedICFarmFilter, automatedLCFarmFilter });
            try (DALPagedResult pagedResult = farmLdapStore.filter(farmFilter)) {
                for (DALPartialObject po : pagedResult) {
                    // Tracker records are keyed by the upper-cased farm object id, not by the GUID
                    // used as the map key.
                    DALPartialObject trackerPO = getFarmTracker(po.getObjectId().toUpperCase());
                    farmIdTrackerMap.put(po.get(FarmEntityDefinition.OBJECT_GUID), trackerPO);

                    String farmName = po.get(FarmEntityDefinition.FARM_NAME);
                    if (farmName != null && farmNameToIdMap != null) {
                        farmNameToIdMap.put(farmName.toLowerCase(), po.get(FarmEntityDefinition.OBJECT_GUID));
                    }
                }
            } catch (DataLayerException e) {
                final String errorMessage = "Unable to read Farms";
                LOGGER.trace(errorMessage, e);
                throw new UnexpectedServerException("monitor.farm.read.unexpected.error", null, e);
            }
        } else {
            // get specific farm and tracker info
            DALPartialObject farmLdapPo = getFarmLdapPO(farmId);
            DALPartialObject trackerPO = null;
            if (farmLdapPo != null) {
                trackerPO = getFarmTracker(farmLdapPo.getObjectId().toUpperCase());
            }
            // A farm missing from LDAP still gets an entry mapped to null, so callers see no
            // tracker and compute the status with zero missing applications.
            farmIdTrackerMap.put(farmId, trackerPO);
        }
        return farmIdTrackerMap;
    }

    /**
     * Returns null when no farm has this GUID, logging at debug level.
     */
    private DALPartialObject getFarmLdapPO(String farmId) {
        DALPartialObject ldapPO = null;
        try {
            ldapPO = farmLdapStore.getByObjectGUID(farmId);
        } catch (ObjectNotFound e) {
            LOGGER.debug("Object not found in Ldap", e);
            LOGGER.debug("Failed to get farm object in ldap for id ", farmId);
        }
        return ldapPO;
    }

    /**
     * Returns null when the tracker store holds no health record for the farm; only ObjectNotFound
     * is absorbed.
     */
    private DALPartialObject getFarmTracker(String farmObjectId) {
        DALPartialObject trackerPO = null;
        try {
            trackerPO = farmTrackerStore.get(farmObjectId);
        } catch (ObjectNotFound e) {
            LOGGER.trace("Failed to get FarmHealth information from TrackerStore for farmId:{} ", farmObjectId);
        }

        return trackerPO;
    }

    /**
     * Disabled states map to DISABLED and drain states to WARNING regardless of applications.
     * Available, connected and disconnected servers are OK with no missing apps, WARNING when
     * fewer are missing than installed, else ERROR; every other state is ERROR. For example, with
     * 5 installed apps, 2 missing gives WARNING and 5 gives ERROR; with 0 installed, any missing
     * app gives ERROR.
     */
    private RDSServerStatus getRDSServerHealth(RDSServerState rdsServerState, int installedAppCount, int missingAppCount) {
        if (rdsServerState.equals(RDSServerState.DISABLED) || rdsServerState.equals(RDSServerState.DISABLE_IN_PROGRESS)) {
            return RDSServerStatus.DISABLED;
        } else if (rdsServerState.equals(RDSServerState.AGENT_DRAIN_MODE) || rdsServerState.equals(RDSServerState.AGENT_DRAIN_UNTIL_RESTART)) {
            return RDSServerStatus.WARNING;
        } else if (rdsServerState.equals(RDSServerState.AVAILABLE) || rdsServerState.equals(RDSServerState.CONNECTED)
                || rdsServerState.equals(RDSServerState.DISCONNECTED)) {
            if (missingAppCount == 0) {
                return RDSServerStatus.OK;
            } else if (missingAppCount < installedAppCount) {
                return RDSServerStatus.WARNING;
            } else {
                return RDSServerStatus.ERROR;
            }
        } else {
            return RDSServerStatus.ERROR;
        }
    }

    /**
     * Stored-record counterpart of the health-metrics status method: the missing-apps key is the
     * normalized DN derived from the object id by RDSServerUtil, the installed count comes from
     * determineApplicationCount by farm id, and the state is read from the details, which must
     * already be attached.
     */
    private void determinseAndSetRDSServerStatus(T rdsServerMonitorInfo, String objectID,
            Map<String, DALPartialObject> farmIdTrackerMap) {
        Map<String, String> missingAppsByRDSServerMap = null;
        Integer appCountFromTrackerStore = null;
        DALPartialObject trackerPO = farmIdTrackerMap.get(rdsServerMonitorInfo.getFarmId());
        if (trackerPO != null) {
            appCountFromTrackerStore = trackerPO.get(FarmMonitorEntityDefinition.APP_COUNT);
            missingAppsByRDSServerMap = trackerPO.get(FarmMonitorEntityDefinition.MISSING_APPS_MAP);
            if (appCountFromTrackerStore == null || missingAppsByRDSServerMap == null) {
                LOGGER.debug("Failed to get health information for Farm {} from TrackerStore", rdsServerMonitorInfo.getFarmId());
            }
        }

        if (missingAppsByRDSServerMap == null) {
            missingAppsByRDSServerMap = new HashMap<>();
        }

        // The LDAP application count is used; the tracker's count only triggers a debug log on
        // mismatch.
        int installedAppCount = determineApplicationCount(rdsServerMonitorInfo.getFarmId(), appCountFromTrackerStore);

        String rdsServerDN = RDSServerUtil.getRDSServerNormalizedDN(objectID);
        RDSServerState rdsServerState;
        // Same branching as the health-metrics path: disabled states win, otherwise the listed
        // missing apps are counted against the installed ones.
        if (missingAppsByRDSServerMap.containsKey(rdsServerDN)) {
            rdsServerState = rdsServerMonitorInfo.getDetails().getState();
            if (rdsServerState.equals(RDSServerState.DISABLED) || rdsServerState.equals(RDSServerState.DISABLE_IN_PROGRESS)) {
                rdsServerMonitorInfo.setStatus(RDSServerStatus.DISABLED);
            } else {
                String missingApps = missingAppsByRDSServerMap.get(rdsServerDN);
                List<String> missingAppExes = Arrays.asList(missingApps.split("\\|"));
                populateMissingAppsInfo(rdsServerMonitorInfo, missingAppExes, rdsServerMonitorInfo.getFarmId());
                int missingAppCount = getMissingAppCount(rdsServerMonitorInfo.getFarmId(), missingAppExes);
                RDSServerStatus rdsServerStatus = getRDSServerHealth(rdsServerState, installedAppCount, missingAppCount);
                rdsServerMonitorInfo.setStatus(rdsServerStatus);
            }
        } else {
            rdsServerState = rdsServerMonitorInfo.getDetails().getState();
            RDSServerStatus rdsServerStatus = getRDSServerHealth(rdsServerState, installedAppCount, 0);
            rdsServerMonitorInfo.setStatus(rdsServerStatus);
        }
    }

    /**
     * Counts only exe paths that ApplicationPoolUtil still finds among the farm's applications;
     * unknown paths are logged and ignored. For example, "a.exe|b.exe|c.exe" with only a.exe and
     * c.exe registered gives 2, and with 4 installed apps on an AVAILABLE server that yields
     * WARNING.
     */
    private int getMissingAppCount(String farmId, List<String> missingAppExes) {
        int missingAppsCount = 0;
        for (String missingAppExe : missingAppExes) {
            if (applicationPoolUtil.isApplicationInfoPresentByExePath(farmId, missingAppExe)) {
                missingAppsCount++;
            } else {
                LOGGER.debug("Application Pool could not be found in LDAP for appExePath: " + missingAppExe);
            }
        }
        return missingAppsCount;
    }

    /**
     * Always returns the LDAP count for the farm; a non-null tracker count only triggers a debug
     * log when it differs.
     */
    public int determineApplicationCount(String objectGuid, Integer appCountFromTrackerStore) {
        int appCountFromLDAP = applicationPoolUtil.getApplicationCountAssociatedWithFarm(objectGuid);

        if (appCountFromTrackerStore == null) {
            return appCountFromLDAP;
        }

        if (appCountFromTrackerStore.intValue() != appCountFromLDAP) {
            LOGGER.debug("AppCount from TrackerStore health does not match with the number of Applications associated with Farm");
        }
        return appCountFromLDAP;
    }

    /**
     * Without a search filter context or filter, every entry passes; the comparator always comes
     * from the current sorting context. Stream.toList returns an unmodifiable list.
     */
    private List<T> filterAndSort(List<T> rdsServerMonitorInfos) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        Predicate<RDSServerMonitorInfo> filter = p -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }
        Comparator<RDSServerMonitorInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());
        return rdsServerMonitorInfos.stream().filter(filter).sorted(sorter).toList();
    }

    /**
     * Counts every machine of permitted multi-session pools from the live tracker; permission is
     * checked per pool without the folder cache used by the health-metrics list, and machines
     * without pool information are skipped.
     */
    @Override
    public S getRDSServerStateCountMetrics() {
        S info = createStateCountModel();

        for (PoolInformation poolInfo : DesktopTracker.getInstance().getAllPools()) {
            // Consider only multi-session (TS based) pools
            if (poolInfo.getPoolType().areMultipleSessionsSupported() && permissionHelper.checkAtLeastOnePrivilegeOnFolderDn(
                    Collections.singletonList(AdminPrivilege.POOL_VIEW), poolInfo.getAdminFolderDN())) {
                for (MachineInformation machineInfo : poolInfo.getAllMachines()) {
                    if (machineInfo.getPoolInformation() != null) {
                        populateRdsServerStateCounts(info, machineInfo);
                    }
                }
            }
        }

        return info;
    }

    /**
     * Buckets a machine by its state name: problem states first, then under-construction states,
     * and everything else into prepared, where only AVAILABLE and PROVISIONED change a counter.
     * For example, IN_PROGRESS lands in the prepared branch and increments nothing.
     * getRDSHostState never returns null, so state.name() is always callable.
     */
    public void populateRdsServerStateCounts(S info, MachineInformation machineInfo) {

        final RDSServerState state = getRDSHostState(machineInfo);
        String rdsServerState = state.name();

        if (problemVMStates.contains(rdsServerState)) {
            setProblemCount(info, state, info.getProblemCount());
        } else if (underConstructionVMStates.contains(rdsServerState)) {
            setUnderConstructionCount(info, state, info.getUnderConstructionCount());
        } else {
            setPreparedCount(info, state, info.getPreparedCount());
        }
    }

    /**
     * Checks run in priority order and the first match wins, so a VM disabled by an administrator
     * while being cloned reports DISABLED or DISABLE_IN_PROGRESS, not PROVISIONING. Disabling
     * counts as in progress while brokered sessions remain. Power and agent checks come after the
     * provisioning and error checks, and UNKNOWN is returned, with a debug log, when nothing
     * matches.
     */
    public static RDSServerState getAutomatedRDSServerState(VmInformation vminfo) {

        RDSServerState stateString = RDSServerState.UNKNOWN;
        if (vminfo.isBlockedAgentVersion(false)) {
            stateString = RDSServerState.BLOCKED_AGENT_VERSION;
        } else if (vminfo.isDisabledByAdmin() || vminfo.isDisabledForMaintenance()) {
            if (vminfo.getBrokeredSessions() > 0) {
                stateString = RDSServerState.DISABLE_IN_PROGRESS;
            } else {
                stateString = RDSServerState.DISABLED;
            }
        } else if (vminfo.isBeingCloned()) {
            stateString = RDSServerState.PROVISIONING;
        } else if (vminfo.isCloningError()) {
            stateString = RDSServerState.PROVISIONING_ERROR;
        } else if (vminfo.isCustomizing()) {
            stateString = RDSServerState.CUSTOMIZING;
        } else if (vminfo.isDeleting()) {
            stateString = RDSServerState.DELETING;
        } else if (vminfo.isBeingMaintained()) {
            stateString = RDSServerState.MAINTENANCE;
        } else if (vminfo.isInError()) {
            stateString = RDSServerState.ERROR;
        } else if (!vminfo.isPoweredOn()) {
            stateString = RDSServerState.PROVISIONED;
        } else if (!vminfo.isAlive()) {
            stateString = RDSServerState.AGENT_UNREACHABLE;
        } else if (vminfo.getRdsDrainModeState() == RDS_DRAIN_MODE_STATE.DRAIN) {
            stateString = RDSServerState.AGENT_DRAIN_MODE;
        } else if (vminfo.getRdsDrainModeState() == RDS_DRAIN_MODE_STATE.DRAINUNTILRESTART) {
            stateString = RDSServerState.AGENT_DRAIN_UNTIL_RESTART;
        } else if (!vminfo.isAcceptingConnections()) {
            // A live, non-draining VM that refuses connections gets a specific agent error state
            // derived from its error code.
            stateString = getAgentConfigErrorText(vminfo);
        } else if (vminfo.isAlive()) {
            stateString = RDSServerState.AVAILABLE;
        } else if (vminfo.isInTransition()) {
            stateString = RDSServerState.IN_PROGRESS;
        } else {
            LOGGER.debug("Failed to determine state for TS VM: " + vminfo.getMoid());
        }

        return stateString;
    }

    /**
     * UnManagedMachineInformation is tested before VmInformation. With a null session, getPMState
     * never reaches its session branch, so CONNECTED and DISCONNECTED never come from here; any
     * other machine type is UNKNOWN.
     */
    public static RDSServerState getRDSHostState(MachineInformation minfo) {

        RDSServerState state = null;

        if (minfo instanceof UnManagedMachineInformation) {
            state = getPMState((UnManagedMachineInformation) minfo, null);
        } else if (minfo instanceof VmInformation) {
            state = getAutomatedRDSServerState((VmInformation) minfo);
        } else {
            state = RDSServerState.UNKNOWN;
        }
        return state;
    }

    /**
     * A null machine is UNKNOWN. Unlike the automated path, drain states are checked before
     * VALIDATING and reachability, and a non-null session yields CONNECTED or DISCONNECTED before
     * the accepting-connections check.
     */
    public static RDSServerState getPMState(UnManagedMachineInformation pminfo, SessionInformation session) {

        RDSServerState stateString = RDSServerState.UNKNOWN;
        if (pminfo == null) {
            return stateString;
        }

        if (pminfo.isBlockedAgentVersion(false)) {
            stateString = RDSServerState.BLOCKED_AGENT_VERSION;
        } else if (pminfo.isDisabledByAdmin()) {
            if (pminfo.getBrokeredSessions() > 0) {
                stateString = RDSServerState.DISABLE_IN_PROGRESS;
            } else {
                stateString = RDSServerState.DISABLED;
            }
        } else if (pminfo.getRdsDrainModeState() == RDS_DRAIN_MODE_STATE.DRAIN) {
            stateString = RDSServerState.AGENT_DRAIN_MODE;
        } else if (pminfo.getRdsDrainModeState() == RDS_DRAIN_MODE_STATE.DRAINUNTILRESTART) {
            stateString = RDSServerState.AGENT_DRAIN_UNTIL_RESTART;
        } else if (pminfo.isValidating()) {
            stateString = RDSServerState.VALIDATING;
        } else if (!pminfo.isAlive()) {
            stateString = RDSServerState.AGENT_UNREACHABLE;
        } else if (session != null) {
            stateString = getSessionState(pminfo, session);
        } else if (!pminfo.isAcceptingConnections()) {
            stateString = getAgentConfigErrorText(pminfo);
        } else if (isTerminalServicesOS(pminfo.getOsVersion()) && !pminfo.isTsEnabled()
                && !PoolManager.GetPoolManager().isServerInDesktopModeAllowed()) {
            // Reached only when the OS supports terminal services, terminal services are off on
            // the host and the pool manager disallows servers in desktop mode.
            stateString = RDSServerState.AGENT_CONFIG_ERROR;
        } else if (pminfo.isAlive()) {
            stateString = RDSServerState.AVAILABLE;
        } else {
            LOGGER.debug("Failed to determine state for PM/TS with CN: " + pminfo.getCn());
        }

        return stateString;
    }

    /**
     * Maps the internal OS id to VMOperatingSystem and asks whether it is a terminal services OS.
     */
    public static boolean isTerminalServicesOS(String os) {
        return VMOperatingSystem.getVMOSFromInternalId(os).isTerminalServicesOS();
    }

    /**
     * Translates the agent's numeric error code; codes without a dedicated case become
     * AGENT_CONFIG_ERROR.
     */
    static RDSServerState getAgentConfigErrorText(MachineInformation minfo) {
        AgentErrorCode code = AgentResponseCodes.getAgentErrorCode(minfo.getErrorCode());
        switch (code) {
            case AGENT_ERR_STARTUP_IN_PROGRESS:
                return RDSServerState.AGENT_ERR_STARTUP_IN_PROGRESS;
            case AGENT_ERR_WAIT_FOR_HYBRID_JOIN:
                return RDSServerState.AGENT_ERROR_WAIT_FOR_HYBRID_JOIN;
            case AGENT_ERR_DISABLED:
                return RDSServerState.AGENT_ERR_DISABLED;
            case AGENT_ERR_INVALID_IP:
                return RDSServerState.AGENT_ERR_INVALID_IP;
            case AGENT_ERR_NEED_REBOOT:
                return RDSServerState.AGENT_ERR_NEED_REBOOT;
            case AGENT_ERR_PROTOCOL_FAILURE:
                return RDSServerState.AGENT_ERR_PROTOCOL_FAILURE;
            case AGENT_ERR_DOMAIN_FAILURE:
                return RDSServerState.AGENT_ERR_DOMAIN_FAILURE;
            default:
                return RDSServerState.AGENT_CONFIG_ERROR;
        }
    }

    /**
     * The returned state depends only on whether the session is in TYPE_CONNECT: CONNECTED if so,
     * otherwise DISCONNECTED.
     */
    private static RDSServerState getSessionState(MachineInformation mInfo, SessionInformation session) {
        RDSServerState stateString = null;

        boolean unassignedUserSession = false;

        PoolInformation poolInfo = mInfo.getPoolInformation();
        if (poolInfo != null && poolInfo.getPoolType().isDedicated()) {
            String ownerSid = mInfo.getOwnerSid();
            String sessionSid = session.getSessionSID();
            Set<String> owners = mInfo.getOwnerSids();
            // For dedicated pools, the session SID is upper-cased for the owner-set lookup but
            // compared to the single owner SID ignoring case.
            if ((owners == null || !owners.contains(sessionSid.toUpperCase()))
                    && (ownerSid == null || !ownerSid.equalsIgnoreCase(sessionSid))) {
                unassignedUserSession = true;
            }
        }

        if (session.isInState(SessionEventData.SessionState.TYPE_CONNECT)) {
            stateString = RDSServerState.CONNECTED;
        } else {
            stateString = RDSServerState.DISCONNECTED;
        }

        return stateString;
    }

    /**
     * Increments the counter object in place and stores it back; states other than AVAILABLE and
     * PROVISIONED leave it unchanged.
     */
    private void setPreparedCount(S info, RDSServerState state, PreparedCountMetrics preparedCount) {
        switch (state) {
            case AVAILABLE:
                preparedCount.setAvailable(preparedCount.getAvailable() + 1);
                break;
            case PROVISIONED:
                preparedCount.setProvisioned(preparedCount.getProvisioned() + 1);
                break;
            default:
                break;
        }
        info.setPreparedCount(preparedCount);
    }

    /**
     * Has one case for each name in underConstructionVMStates; a state added to that set without a
     * case here is bucketed but never counted.
     */
    private void setUnderConstructionCount(S info, RDSServerState state, UnderConstructionCountMetrics underConstructionCount) {
        switch (state) {
            case PROVISIONING:
                underConstructionCount.setProvisioning(underConstructionCount.getProvisioning() + 1);
                break;
            case CUSTOMIZING:
                underConstructionCount.setCustomizing(underConstructionCount.getCustomizing() + 1);
                break;
            case MAINTENANCE:
                underConstructionCount.setMaintenance(underConstructionCount.getMaintenance() + 1);
                break;
            case DELETING:
                underConstructionCount.setDeleting(underConstructionCount.getDeleting() + 1);
                break;
            case AGENT_DRAIN_MODE:
                underConstructionCount.setDrainModeEnabled(underConstructionCount.getDrainModeEnabled() + 1);
                break;
            case AGENT_DRAIN_UNTIL_RESTART:
                underConstructionCount.setDrainModeRestart(underConstructionCount.getDrainModeRestart() + 1);
                break;
            case DISABLED:
                underConstructionCount.setDisabled(underConstructionCount.getDisabled() + 1);
                break;
            case DISABLE_IN_PROGRESS:
                underConstructionCount.setDisableProgress(underConstructionCount.getDisableProgress() + 1);
                break;
            case WAIT_FOR_AGENT:
                underConstructionCount.setWaitForAgent(underConstructionCount.getWaitForAgent() + 1);
                break;
            case AGENT_ERROR_WAIT_FOR_HYBRID_JOIN:
                underConstructionCount.setWaitForHybridDomainJoin(underConstructionCount.getWaitForHybridDomainJoin() + 1);
                break;
            case AGENT_ERR_STARTUP_IN_PROGRESS:
                underConstructionCount.setStartUpProgress(underConstructionCount.getStartUpProgress() + 1);
                break;
            case VALIDATING:
                underConstructionCount.setValidating(underConstructionCount.getValidating() + 1);
                break;
            default:
                break;
        }
        info.setUnderConstructionCount(underConstructionCount);
    }

    /**
     * Has one case for each name in problemVMStates; any other state leaves the counters
     * unchanged.
     */
    private void setProblemCount(S info, RDSServerState state, ProblemCountMetrics problemCount) {
        switch (state) {
            case AGENT_ERR_DISABLED:
                problemCount.setAgentDisabled(problemCount.getAgentDisabled() + 1);
                break;
            case AGENT_UNREACHABLE:
                problemCount.setAgentUnreachable(problemCount.getAgentUnreachable() + 1);
                break;
            case AGENT_ERR_INVALID_IP:
                problemCount.setInvalidIp(problemCount.getInvalidIp() + 1);
                break;
            case AGENT_ERR_NEED_REBOOT:
                problemCount.setNeedReboot(problemCount.getNeedReboot() + 1);
                break;
            case AGENT_ERR_PROTOCOL_FAILURE:
                problemCount.setProtocolFailure(problemCount.getProtocolFailure() + 1);
                break;
            case AGENT_ERR_DOMAIN_FAILURE:
                problemCount.setDomainFailure(problemCount.getDomainFailure() + 1);
                break;
            case AGENT_CONFIG_ERROR:
                problemCount.setConfigError(problemCount.getConfigError() + 1);
                break;
            case PROVISIONING_ERROR:
                problemCount.setProvisioningError(problemCount.getProvisioningError() + 1);
                break;
            case ERROR:
                problemCount.setError(problemCount.getError() + 1);
                break;
            case UNKNOWN:
                problemCount.setUnknown(problemCount.getUnknown() + 1);
                break;
            case ALREADY_USED:
                problemCount.setAlreadyUsed(problemCount.getAlreadyUsed() + 1);
                break;
            case BLOCKED_AGENT_VERSION:
                problemCount.setBlockedAgentVersion(problemCount.getBlockedAgentVersion() + 1);
                break;
            default:
                break;
        }
        info.setProblemCount(problemCount);
    }

    /**
     * Names rather than enum constants are stored and matched against state.name() in
     * populateRdsServerStateCounts; this set is checked before underConstructionVMStates, and the
     * two share no entries.
     */
    public static final HashSet<String> problemVMStates = new HashSet<>(
            Arrays.asList(RDSServerState.AGENT_ERR_DISABLED.name(), RDSServerState.AGENT_UNREACHABLE.name(),
                    RDSServerState.AGENT_ERR_INVALID_IP.name(), RDSServerState.AGENT_ERR_NEED_REBOOT.name(),
                    RDSServerState.AGENT_ERR_PROTOCOL_FAILURE.name(), RDSServerState.AGENT_ERR_DOMAIN_FAILURE.name(),
                    RDSServerState.AGENT_CONFIG_ERROR.name(), RDSServerState.PROVISIONING_ERROR.name(), RDSServerState.ERROR.name(),
                    RDSServerState.UNKNOWN.name(), RDSServerState.ALREADY_USED.name(),
                    RDSServerState.BLOCKED_AGENT_VERSION.name()));
    /**
     * Second bucket test; a state in neither set is counted as prepared.
     */
    public static final HashSet<String> underConstructionVMStates = new HashSet<>(
            Arrays.asList(RDSServerState.PROVISIONING.name(), RDSServerState.CUSTOMIZING.name(), RDSServerState.MAINTENANCE.name(),
                    RDSServerState.DELETING.name(), RDSServerState.WAIT_FOR_AGENT.name(),
                    RDSServerState.AGENT_ERR_STARTUP_IN_PROGRESS.name(), RDSServerState.AGENT_DRAIN_MODE.name(),
                    RDSServerState.AGENT_DRAIN_UNTIL_RESTART.name(), RDSServerState.DISABLE_IN_PROGRESS.name(),
                    RDSServerState.DISABLED.name(), RDSServerState.VALIDATING.name(),
                    RDSServerState.AGENT_ERROR_WAIT_FOR_HYBRID_JOIN.name()));

    public static final HashSet<String> preparedForUseVMStates = new HashSet<>(
            Arrays.asList(RDSServerState.AVAILABLE.name(), RDSServerState.PROVISIONED.name()));
}
