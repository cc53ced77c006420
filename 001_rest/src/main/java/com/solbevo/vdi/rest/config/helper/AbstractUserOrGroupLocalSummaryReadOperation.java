/*
 * Builds per-SID summaries of local users and groups by merging desktop and application
 * entitlements, assigned machines, held SIDs and unauthenticated-access users into one map keyed
 * by SID, then filling each entry from directory lookups and session data. The list path and the
 * single-SID path follow the same order: read the raw inputs, let the subclass fill a shared
 * context through loadContext, build the SID map with the populate methods and the
 * postProcessSidToInfoMap hook, then resolve directory info and call postProcessInfo for each
 * entry. The single-SID path narrows every input, the context and the resulting map to the
 * requested SID before that resolution. Pool and machine ids are attached only where the caller
 * holds the matching view privilege on the owning folder, but the SID still gets an entry. Entries
 * whose directory info cannot be found are left out of the output.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.desktopcontroller.PoolManager;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.MachineInformation;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.config.entity.EntitlementData;
import com.solbevo.vdi.rest.config.model.UnauthenticatedAccessUserInfo;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfo;
import com.solbevo.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.solbevo.vdi.rest.config.util.SessionUtil;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.helper.HeldResourceHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Subclasses supply the concrete summary type through createModel and extend the result through
 * three hooks that share one context instance per request: loadContext fills it first,
 * postProcessSidToInfoMap sees the fully merged SID map, and postProcessInfo runs for each entry
 * that resolved to directory info.
 */
abstract class AbstractUserOrGroupLocalSummaryReadOperation<T extends UserOrGroupLocalSummaryInfo> implements UserOrGroupLocalSummaryReadOperation<T> {
    private static final Logger log = Logger.getLogger(AbstractUserOrGroupLocalSummaryReadOperation.class);

    /**
     * Debug log messages for failed reads of the local entitlement stores; the thrown exception
     * carries its own message key.
     */
    private static final String DESKTOP_ENTITLEMENT_READ_ERROR = "Unable to read Desktop pool entitlements";
    private static final String APPLICATION_ENTITLEMENT_READ_ERROR = "Unable to read Application pool entitlements";

    private final PermissionHelper permissionHelper;
    private final ADUserOrGroupService adUserOrGroupService;
    private final DALObjectStore localDesktopEntitlementStore;
    private final DALObjectStore localApplicationEntitlementStore;
    private final FSPHelper fspHelper;
    private final FilterHelper<UserOrGroupLocalSummaryInfo> filterHelper;
    private final SortingHelper<UserOrGroupLocalSummaryInfo> sortingHelper;
    private final UnauthenticatedAccessUserHelper unauthenticatedAccessHelper;
    private final HeldResourceHelper heldResourceHelper;
    private final UnauthenticatedAccessUserService unauthenticatedAccessUserService;

    /**
     * Tracker instance captured at construction and used for the per-entry held flag; machine
     * listing calls getInstance again.
     */
    private final DesktopTracker desktopTracker = DesktopTracker.getInstance();

    /**
     * Both entitlement stores are resolved from the supplied DAL context once here and reused for
     * every request served by this instance.
     */
    AbstractUserOrGroupLocalSummaryReadOperation(DefaultDALContext context,
                                                 PermissionHelper permissionHelper,
                                                 FSPHelper fspHelper,
                                                 FilterHelper<UserOrGroupLocalSummaryInfo> filterHelper,
                                                 SortingHelper<UserOrGroupLocalSummaryInfo> sortingHelper,
                                                 UnauthenticatedAccessUserHelper unauthenticatedAccessHelper,
                                                 HeldResourceHelper heldResourceHelper,
                                                 ADUserOrGroupService adUserOrGroupService,
                                                 UnauthenticatedAccessUserService unauthenticatedAccessUserService) {

        this.localDesktopEntitlementStore = DesktopPoolEntityDefinition.LOCAL_DESKTOP_ENTITLEMENT_ENTITY.getObjectStore(context);
        this.localApplicationEntitlementStore = ApplicationPoolEntityDefinition.LOCAL_APPLICATION_ENTITLEMENT_ENTITY.getObjectStore(context);
        this.permissionHelper = permissionHelper;
        this.fspHelper = fspHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
        this.unauthenticatedAccessHelper = unauthenticatedAccessHelper;
        this.heldResourceHelper = heldResourceHelper;
        this.adUserOrGroupService = adUserOrGroupService;
        this.unauthenticatedAccessUserService = unauthenticatedAccessUserService;
    }

    /**
     * Reads every local desktop and application entitlement, every assigned machine, every held
     * SID and every unauthenticated-access user, merges them by SID, resolves each SID against the
     * directory, then applies the request's search filter and sort. With entitledOnly set, only
     * entries holding at least one visible pool id remain.
     */
    @Override
    public List<T> listUserOrGroupLocalSummary(boolean entitledOnly) {
        List<EntitlementData> desktopPools = getDesktopPoolEntitlements();
        List<EntitlementData> applicationPools = getApplicationPoolEntitlements();
        List<MachineInformation> machineInformationList = listMachineInformation();
        // The held SIDs are copied into a new list before being passed on.
        List<String> heldUsers = new ArrayList<>(heldResourceHelper.getHeldUsersOrGroups());
        List<UnauthenticatedAccessUserInfo> unauthUsers = fetchUnauthUsers();

        // The context must be loaded before the map is built, because postProcessSidToInfoMap and
        // postProcessInfo both read from it.
        final UserOrGroupLocalSummaryReadOperationContext context = new UserOrGroupLocalSummaryReadOperationContext();
        loadContext(context);

        final Map<String, T> map = createUserOrGroupLocalSummaryInfoMap(desktopPools, applicationPools,
                machineInformationList, heldUsers, unauthUsers, context);

        final List<T> userOrGroupLocalSummaryInfos = prepareUserOrGroupLocalSummary(map, context);
        return filterAndSort(userOrGroupLocalSummaryInfos, entitledOnly);

    }

    /**
     * A caller without permission to list unauthenticated-access users gets an empty list instead
     * of an error, so the summary is still produced, just without those SIDs.
     */
    private List<UnauthenticatedAccessUserInfo> fetchUnauthUsers() {
        try {
            return unauthenticatedAccessUserService.listUnauthenticatedAccessUsers();
        } catch (InsufficientPermissionException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Runs the same pipeline as the list path with every input narrowed to the given SID. Throws
     * EntityNotFoundException when the SID cannot be resolved to directory info, because
     * prepareUserOrGroupLocalSummary then drops the only entry.
     */
    @Override
    public T getUserOrGroupLocalSummary(String id) {
        List<EntitlementData> desktopPools = getDesktopPoolEntitlementsForSid(id);
        List<EntitlementData> applicationPools = getApplicationPoolEntitlementsForSid(id);
        // Machines are matched on getOwnerSid, but populateMachineUserInfo still reads each
        // matched machine's full owner set, so co-owners can enter the map until the key filter
        // below removes them.
        List<MachineInformation> machineInformationList = getMachineInformationForSid(id);
        List<String> heldUsers = filterHeldUsersForSid(id);
        List<UnauthenticatedAccessUserInfo> unauthUsers = filterUnauthUsersForSid(id);

        final UserOrGroupLocalSummaryReadOperationContext context = new UserOrGroupLocalSummaryReadOperationContext();
        loadContext(context);
        // Trimming the subclass-loaded context to the requested SID keeps the hooks from acting on
        // other SIDs' gateway access or persistent disks.
        context.getGatewayAccessUsers().removeIf(gatewayUser -> !gatewayUser.equals(id));
        context.getSidToPersistentDiskIdsMap().entrySet().removeIf(e -> !e.getKey().equals(id));
        final Map<String, T> map = createUserOrGroupLocalSummaryInfoMap(desktopPools, applicationPools,
                machineInformationList, heldUsers, unauthUsers, context);
        // Removes any other SIDs added while building, such as co-owners of a matched machine or
        // entries a subclass hook inserted, so at most one entry reaches directory resolution.
        map.keySet().removeIf(sid -> !sid.equals(id));

        // Guarantees an entry for a SID with no entitlements, machines, held state or
        // unauthenticated access, so such a SID still returns a summary if the directory knows it.
        map.computeIfAbsent(id, value -> {
            T info = createModel();
            info.setId(id);
            return info;
        });

        List<T> userOrGroupLocalSummaryInfos = prepareUserOrGroupLocalSummary(map, context);
        // Empty only when no directory info was found for the SID, since unresolved entries are
        // skipped rather than returned half-filled.
        if (userOrGroupLocalSummaryInfos.isEmpty()) {
            throw new EntityNotFoundException("external.ad-user-or-group.id.find.error", null, id);
        }

        return userOrGroupLocalSummaryInfos.get(0);
    }

    /**
     * Fills the per-request context before the SID map is built; on the single-SID path the
     * gateway users and persistent-disk entries are then pruned to the requested SID.
     */
    abstract void loadContext(UserOrGroupLocalSummaryReadOperationContext context);

    /**
     * Applies the request-scoped search filter and sort from QueryContextHolder; without a search
     * context or filter, every entry passes. The entitled check keeps entries whose desktop or
     * application pool id set is non-null, and those sets are created only for pools the caller
     * may view, so an entry entitled solely through hidden pools is removed. Example: S1 in
     * viewable desktop pool P1 passes; S2, only held, passes only when entitledOnly is false.
     */
    private List<T> filterAndSort(List<T> userOrGroupLocalSummaryInfos, boolean entitledOnly) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        Predicate<UserOrGroupLocalSummaryInfo> filter = userOrGroupLocalSummaryInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        Comparator<UserOrGroupLocalSummaryInfo> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());
        if (entitledOnly) {
            return userOrGroupLocalSummaryInfos.stream().filter(filter)
                    .filter(userOrGroupLocalSummaryInfo -> userOrGroupLocalSummaryInfo.getDesktopPoolIds() != null || userOrGroupLocalSummaryInfo.getApplicationPoolIds() != null)
                    .sorted(sorter).collect(Collectors.toList());
        }

        return userOrGroupLocalSummaryInfos.stream().filter(filter).sorted(sorter).collect(Collectors.toList());
    }

    /**
     * Turns map entries into finished summaries. Session ids and directory info are fetched in
     * bulk for all keys first, and a per-SID directory query is made only for SIDs missing from
     * the local bulk result. Entries still unresolved are left out, so the returned list can be
     * shorter than the map and follows the map's iteration order.
     */
    private List<T> prepareUserOrGroupLocalSummary(Map<String, T> map, UserOrGroupLocalSummaryReadOperationContext context) {
        List<T> userOrGroupLocalSummaryInfos = new ArrayList<>();

        Collection<String> userSids = map.keySet();

        // Session UUIDs per SID, one map per session type; a SID with no sessions has no key and
        // gets an empty list below.
        Map<String, List<String>> desktopSessionsMap = SessionUtil.getSessionUUIDsBySids(userSids, SessionType.DESKTOP, permissionHelper, false);
        Map<String, List<String>> applicationSessionsMap = SessionUtil.getSessionUUIDsBySids(userSids, SessionType.APPLICATION, permissionHelper, false);

        Map<String, ADUserOrGroupInfo> infoMap = fspHelper.getBulkADUserOrGroupInfoFromLocalLDAP(userSids);
        // Subset of the given SIDs that are unauthenticated-access users; it is consulted per
        // entry instead of the unauthUsers list used while building the map.
        Set<String> unAuthUserSids = unauthenticatedAccessHelper.checkUnauthenticatedAccessUser(userSids);

        for (Map.Entry<String, T> entry : map.entrySet()) {
            T summaryInfo = entry.getValue();
            // Each entry was created with its map key as id, so getId matches the keys used in the
            // bulk lookups.
            String userSid = summaryInfo.getId();
            ADUserOrGroupInfo adUserOrGroupInfo = infoMap.get(userSid);
            if (adUserOrGroupInfo == null) {
                try {
                    // The fallback query runs only when directory lookup is enabled in the pool
                    // manager; any exception leaves the info null, so the entry is dropped instead
                    // of failing the whole request.
                    if (PoolManager.GetPoolManager().isADLookupEnabled()) {
                        adUserOrGroupInfo = adUserOrGroupService.getADUserOrGroupInfo(userSid);
                    }
                } catch (Exception e) {
                    // Lookup failures are ignored; the entry is skipped below
                }
            }

            if (adUserOrGroupInfo == null) {
                continue;
            }

            populateUserOrGroupLocalSummaryInfo(summaryInfo, adUserOrGroupInfo);
            // The held flag comes from the desktop tracker per SID, not from the held list that
            // was used to add entries to the map.
            summaryInfo.setHeldUser(desktopTracker.isUserOrGroupHeld(userSid));

            summaryInfo.setUnauthenticatedAccessUser(unAuthUserSids.contains(userSid));

            List<String> desktopSessionIds = desktopSessionsMap.get(userSid);
            summaryInfo.setDesktopLocalSessionIds(desktopSessionIds != null ? desktopSessionIds : Collections.emptyList());

            List<String> applicationSessionIds = applicationSessionsMap.get(userSid);
            summaryInfo.setApplicationLocalSessionIds(applicationSessionIds != null ? applicationSessionIds : Collections.emptyList());

            // Runs after every common field is set, so the subclass can read or override them
            // using the shared context and the resolved directory info.
            postProcessInfo(summaryInfo, context, adUserOrGroupInfo);

            userOrGroupLocalSummaryInfos.add(summaryInfo);
        }

        return userOrGroupLocalSummaryInfos;
    }

    /**
     * Per-entry hook, called only for entries that resolved to directory info.
     */
    abstract void postProcessInfo(T summaryInfo, UserOrGroupLocalSummaryReadOperationContext context, ADUserOrGroupInfo adUserOrGroupInfo);

    /**
     * Only assigned machines count; unassigned machines contribute no SIDs.
     */
    private List<MachineInformation> listMachineInformation() {
        return DesktopTracker.getInstance().getAllMachines().stream().filter(MachineInformation::isAssigned).collect(Collectors.toList());
    }

    /**
     * Copies directory attributes onto the summary one to one, overwriting any earlier values.
     */
    private void populateUserOrGroupLocalSummaryInfo(T summaryInfo, ADUserOrGroupInfo adUserOrGroupInfo) {
        summaryInfo.setGroup(adUserOrGroupInfo.isGroup());
        summaryInfo.setDomain(adUserOrGroupInfo.getDomain());
        summaryInfo.setDistinguishedName(adUserOrGroupInfo.getDistinguishedName());
        summaryInfo.setName(adUserOrGroupInfo.getName());
        summaryInfo.setFirstName(adUserOrGroupInfo.getFirstName());
        summaryInfo.setLastName(adUserOrGroupInfo.getLastName());
        summaryInfo.setLoginName(adUserOrGroupInfo.getLoginName());
        summaryInfo.setDisplayName(adUserOrGroupInfo.getDisplayName());
        summaryInfo.setLongDisplayName(adUserOrGroupInfo.getLongDisplayName());
        summaryInfo.setUserDisplayName(adUserOrGroupInfo.getUserDisplayName());
        summaryInfo.setEmail(adUserOrGroupInfo.getEmail());
        summaryInfo.setKioskUser(adUserOrGroupInfo.isKioskUser());
        summaryInfo.setPhone(adUserOrGroupInfo.getPhone());
        summaryInfo.setDescription(adUserOrGroupInfo.getDescription());
        summaryInfo.setContainer(adUserOrGroupInfo.getContainer());
        summaryInfo.setUserPrincipalName(adUserOrGroupInfo.getUserPrincipalName());
    }

    /**
     * Builds the SID-keyed map from each source in turn. Each populate step creates an entry the
     * first time it sees a SID and otherwise merges into the existing one, so a SID present in
     * several sources ends with one entry carrying all its visible pool and machine ids. The
     * subclass hook runs last so it sees every SID from every source. The map is a HashMap, so
     * entry order is unspecified until filterAndSort sorts it.
     */
    private Map<String, T> createUserOrGroupLocalSummaryInfoMap(List<EntitlementData> desktopPools,
                                                                List<EntitlementData> applicationPools,
                                                                List<MachineInformation> machineInformationList,
                                                                List<String> heldUsers,
                                                                List<UnauthenticatedAccessUserInfo> unauthUsers,
                                                                UserOrGroupLocalSummaryReadOperationContext context) {
        Map<String, T> map = new HashMap<>();
        populateUnauthenticatedAccessUsers(unauthUsers, map);
        populateDesktopPoolUserGroupInfo(desktopPools, map);
        populateApplicationPoolUserGroupInfo(applicationPools, map);
        populateMachineUserInfo(machineInformationList, map);
        populateHeldUsers(heldUsers, map);
        postProcessSidToInfoMap(context, map);
        return map;
    }

    /**
     * Adds a bare entry, id only, for each unauthenticated-access user with a non-null user id;
     * repeated ids collapse into one entry.
     */
    private void populateUnauthenticatedAccessUsers(List<UnauthenticatedAccessUserInfo> unauthUsers, Map<String, T> map) {
        for (UnauthenticatedAccessUserInfo unauthUser : unauthUsers) {
            if (unauthUser.getUserId() != null) {
                map.computeIfAbsent(unauthUser.getUserId(), unauthUserId -> {
                    T info = createModel();
                    info.setId(unauthUser.getUserId());
                    return info;
                });
            }
        }
    }

    /**
     * Runs after all sources are merged and may add or change entries; on the single-SID path
     * anything it adds under another SID is removed afterwards.
     */
    abstract void postProcessSidToInfoMap(UserOrGroupLocalSummaryReadOperationContext context, Map<String, T> map);

    /**
     * For each assigned machine, every non-null owner SID gets the machine's GUID appended when
     * the caller holds DESKTOP_VIEW on the machine's pool folder. Without that privilege the SID
     * still gets an entry but no machine id.
     */
    private void populateMachineUserInfo(List<MachineInformation> machineInformationList, Map<String, T> map) {
        for (MachineInformation machineInformation : machineInformationList) {
            Set<String> ownerSids = machineInformation.getOwnerSids();
            // Machines without an owner set fall back to the single owner SID; if that is null
            // too, the singleton holds null and the nonNull filter skips it.
            if (ownerSids == null) {
                ownerSids = Collections.singleton(machineInformation.getOwnerSid());
            }

            String machineId = machineInformation.getMachineObjectGUID();
            boolean hasMachineView = permissionHelper.checkPrivilegesOnFolderDn(List.of(AdminPrivilege.DESKTOP_VIEW),
                    machineInformation.getPoolFolderDN());
            ownerSids.stream().filter(Objects::nonNull)
                    .forEach(ownerSid -> populateUserSid(map, ownerSid, hasMachineView, machineId));
        }
    }

    /**
     * Example: viewable machine M1 owned by a new SID S1 gives machineIds [M1]; a second viewable
     * machine M2 then appends to make [M1, M2]. Machine ids are kept in a list, so no
     * deduplication happens here.
     */
    private void populateUserSid(Map<String, T> map, String ownerSid, boolean hasMachineView, String machineId) {
        if (!map.containsKey(ownerSid)) {
            T info = createModel();
            info.setId(ownerSid);
            if (hasMachineView) {
                List<String> machines = new ArrayList<>();
                machines.add(machineId);
                info.setMachineIds(machines);
            }

            map.put(ownerSid, info);
        } else if (hasMachineView) {
            T info = map.get(ownerSid);

            // The entry may come from an earlier source that set no machine list, so the list is
            // created on first use.
            if (info.getMachineIds() == null) {
                info.setMachineIds(new ArrayList<>());
            }
            info.getMachineIds().add(machineId);
        }
    }


    /**
     * Same merge rules as the desktop version, using POOL_VIEW on each application pool's folder:
     * pool ids are recorded only for viewable pools, while every non-null member SID gets an entry
     * either way.
     */
    private void populateApplicationPoolUserGroupInfo(List<EntitlementData> applicationPools,
                                                      Map<String, T> map) {
        for (EntitlementData appPool : applicationPools) {
            boolean hasPoolView = permissionHelper.checkPrivilegesOnFolderDn(List.of(AdminPrivilege.POOL_VIEW),
                    appPool.getFolderDN());
            for (String id : appPool.getAdUserOrGroupIds()) {
                if (id == null) {
                    continue;
                }
                if (!map.containsKey(id)) {
                    T info = createModel();
                    info.setId(id);
                    if (hasPoolView) {
                        Set<String> poolIds = new HashSet<>();
                        poolIds.add(appPool.getId());
                        info.setApplicationPoolIds(poolIds);

                        // The entitlement set holds the member SID itself, so for any entry it
                        // contains at most that entry's own id, while the pool id set grows with
                        // each viewable pool.
                        Set<String> entitlementIds = new HashSet<>();
                        entitlementIds.add(id);
                        info.setApplicationEntitlements(entitlementIds);
                    }

                    map.put(id, info);
                } else if (hasPoolView) {
                    // Reached for a SID already present from any source, including one first added
                    // without pool sets because its earlier pool was not viewable.
                    populateApplicationPoolIdsAndEntitlements(map, appPool, id);
                }
            }
        }
    }

    /**
     * Creates both sets on first use; because they are sets, the same pool id or SID added twice
     * is stored once.
     */
    private void populateApplicationPoolIdsAndEntitlements(Map<String, T> map,
                                                           EntitlementData appPool,
                                                           String id) {
        T info = map.get(id);
        if (info.getApplicationPoolIds() == null) {
            info.setApplicationPoolIds(new HashSet<>());
        }
        info.getApplicationPoolIds().add(appPool.getId());

        if (info.getApplicationEntitlements() == null) {
            info.setApplicationEntitlements(new HashSet<>());
        }
        info.getApplicationEntitlements().add(id);
    }

    /**
     * Example: S1 is a member of viewable desktop pools P1 and P2 and of hidden pool P3. P1
     * creates the entry with pool ids {P1} and entitlements {S1}; P2 adds P2; P3 changes nothing.
     * Result: {P1, P2} and {S1}.
     */
    private void populateDesktopPoolUserGroupInfo(List<EntitlementData> desktopPools,
                                                  Map<String, T> map) {
        for (EntitlementData desktopPool : desktopPools) {
            boolean hasPoolView = permissionHelper
                    .checkPrivilegesOnFolderDn(List.of(AdminPrivilege.POOL_VIEW), desktopPool.getFolderDN());
            for (String id : desktopPool.getAdUserOrGroupIds()) {
                if (id == null) {
                    continue;
                }
                if (!map.containsKey(id)) {
                    T info = createModel();
                    info.setId(id);
                    if (hasPoolView) {
                        Set<String> poolIds = new HashSet<>();
                        poolIds.add(desktopPool.getId());
                        info.setDesktopPoolIds(poolIds);

                        Set<String> entitlementIds = new HashSet<>();
                        entitlementIds.add(id);
                        info.setDesktopEntitlements(entitlementIds);
                    }

                    map.put(id, info);
                } else if (hasPoolView) {
                    populateDesktopPoolIdsAndEntitlements(map, desktopPool, id);
                }
            }
        }
    }

    /**
     * Desktop counterpart of populateApplicationPoolIdsAndEntitlements; the sets are created on
     * first use since earlier sources may have left them null.
     */
    private void populateDesktopPoolIdsAndEntitlements(Map<String, T> map, EntitlementData desktopPool, String id) {
        T info = map.get(id);
        if (info.getDesktopPoolIds() == null) {
            info.setDesktopPoolIds(new HashSet<>());
        }
        info.getDesktopPoolIds().add(desktopPool.getId());

        if (info.getDesktopEntitlements() == null) {
            info.setDesktopEntitlements(new HashSet<>());
        }
        info.getDesktopEntitlements().add(id);
    }

    /**
     * Reads all local desktop entitlements; try-with-resources closes the paged result even when
     * extraction throws.
     */
    private List<EntitlementData> getDesktopPoolEntitlements() {
        try (DALObjectStore.DALPagedResult pagedResult = localDesktopEntitlementStore.list()) {
            return extractDesktopEntitlementResults(pagedResult);
        } catch (DataLayerException e) {
            // The cause is logged at debug level and wrapped as UnexpectedServerException, so any
            // read failure aborts the whole request.
            log.debug(DESKTOP_ENTITLEMENT_READ_ERROR, e);
            throw new UnexpectedServerException("config.desktop-pool.read.unexpected.error", null, e);
        }
    }

    private List<EntitlementData> getApplicationPoolEntitlements() {
        try (DALObjectStore.DALPagedResult pagedResult = localApplicationEntitlementStore.list()) {
            return extractApplicationEntitlementResults(pagedResult);
        } catch (DataLayerException e) {
            log.debug(APPLICATION_ENTITLEMENT_READ_ERROR, e);
            throw new UnexpectedServerException("config.application-pool.read.unexpected.error", null, e);
        }
    }

    /**
     * Adds a bare entry for each non-null held SID; existing entries keep their data untouched.
     */
    private void populateHeldUsers(List<String> heldUsers, Map<String, T> map) {
        for (String heldUser : heldUsers) {
            if (heldUser != null) {
                map.computeIfAbsent(heldUser, heldUserId -> {
                    T info = createModel();
                    info.setId(heldUser);
                    return info;
                });
            }
        }
    }

    /**
     * Returns a new summary instance; every caller sets its id right after.
     */
    abstract T createModel();

    /**
     * Converts each stored pool record to EntitlementData with its GUID, folder DN and member
     * SIDs. Members are copied into a mutable ArrayList because the per-SID readers call removeIf
     * on that list; a pool with no member attribute gets an empty list and so contributes no SIDs.
     */
    private List<EntitlementData> extractDesktopEntitlementResults(DALObjectStore.DALPagedResult pagedResult) {
        List<EntitlementData> results = new ArrayList<>();
        for (DALObjectStore.DALPartialObject po : pagedResult) {
            EntitlementData info = new EntitlementData();
            String desktopPoolId = po.get(DesktopPoolEntityDefinition.OBJECT_GUID);
            info.setId(desktopPoolId);
            info.setFolderDN(po.get(InventoryEntityDefinition.FOLDER_DN));
            if (po.get(DesktopPoolEntityDefinition.MEMBER_SIDS) != null) {
                info.setAdUserOrGroupIds(new ArrayList<>((Collection<String>) po.get(DesktopPoolEntityDefinition.MEMBER_SIDS)));
            } else {
                info.setAdUserOrGroupIds(Collections.emptyList());
            }
            results.add(info);
        }
        return results;
    }

    /**
     * Same conversion for application pools, reading the application pool definition's GUID and
     * member attributes.
     */
    private List<EntitlementData> extractApplicationEntitlementResults(DALObjectStore.DALPagedResult pagedResult) {
        List<EntitlementData> results = new ArrayList<>();
        for (DALObjectStore.DALPartialObject po : pagedResult) {
            EntitlementData info = new EntitlementData();
            String desktopPoolId = po.get(ApplicationPoolEntityDefinition.OBJECT_GUID);
            info.setId(desktopPoolId);
            info.setFolderDN(po.get(InventoryEntityDefinition.FOLDER_DN));
            if (po.get(ApplicationPoolEntityDefinition.MEMBER_SIDS) != null) {
                info.setAdUserOrGroupIds(new ArrayList<>((Collection<String>) po.get(ApplicationPoolEntityDefinition.MEMBER_SIDS)));
            } else {
                info.setAdUserOrGroupIds(Collections.emptyList());
            }
            results.add(info);
        }
        return results;
    }

    /**
     * Keeps only held entries equal to the requested SID; the result is empty when that SID is not
     * held.
     */
    private List<String> filterHeldUsersForSid(String id) {
        return new ArrayList<>(heldResourceHelper.getHeldUsersOrGroups())
                .stream().filter(heldUser -> heldUser.equals(id)).collect(Collectors.toList());
    }

    /**
     * Goes through fetchUnauthUsers, so missing permission yields an empty list here too; entries
     * with a null user id are skipped.
     */
    private List<UnauthenticatedAccessUserInfo> filterUnauthUsersForSid(String id) {
        return new ArrayList<>(fetchUnauthUsers())
                .stream().filter(unauthUser -> unauthUser.getUserId() != null && unauthUser.getUserId().equals(id))
                .collect(Collectors.toList());
    }

    private List<MachineInformation> getMachineInformationForSid(String id) {
        return listMachineInformation().stream().filter(machine -> machine.getOwnerSid() != null && machine.getOwnerSid().equals(id)).collect(Collectors.toList());
    }

    /**
     * Keeps application pools whose members include the SID, then strips all other members from
     * each kept pool, so the populate step sees only this SID. Example: pool A with members [S1,
     * S2] read for S1 becomes [S1]; pool B with [S2] is dropped.
     */
    private List<EntitlementData> getApplicationPoolEntitlementsForSid(String id) {
        List<EntitlementData> applicationPools = getApplicationPoolEntitlements()
                .stream().filter(applicationPool -> applicationPool.getAdUserOrGroupIds().contains(id)).collect(Collectors.toList());
        // removeIf works because every kept pool holds a mutable ArrayList copy; pools holding the
        // immutable empty list never pass the contains check.
        applicationPools.forEach(applicationPool -> applicationPool.getAdUserOrGroupIds()
                .removeIf(adUserOrGroupId -> !adUserOrGroupId.equals(id)));
        return applicationPools;
    }

    /**
     * Desktop counterpart: the same filter-then-strip steps against the desktop entitlement store.
     */
    private List<EntitlementData> getDesktopPoolEntitlementsForSid(String id) {
        List<EntitlementData> desktopPools = getDesktopPoolEntitlements()
                .stream().filter(desktopPool -> desktopPool.getAdUserOrGroupIds().contains(id)).collect(Collectors.toList());
        desktopPools.forEach(desktopPool -> desktopPool.getAdUserOrGroupIds()
                .removeIf(adUserOrGroupId -> !adUserOrGroupId.equals(id)));
        return desktopPools;
    }
}
