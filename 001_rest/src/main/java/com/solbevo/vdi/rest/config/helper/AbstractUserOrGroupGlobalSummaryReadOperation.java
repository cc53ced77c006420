/*
 * Builds summaries of users and groups that are members of global entitlements in a pod
 * federation. Each summary is keyed by the member's common name, taken as its SID. The map is
 * first seeded from the entitlements, then given home-site and pod-assignment GUIDs by scanning
 * those stores. It is then enriched in bulk with AD details, local desktop and application session
 * ids and an unauthenticated-access flag; subclasses add model-specific data. Members with no AD
 * information are dropped from the result. The list call then applies the request's filter and
 * sort; the single lookup trims the entitlements down to the requested id first.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.desktopcontroller.PoolManager;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.config.model.UserOrGroupGlobalSummaryInfo;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.config.util.SessionUtil;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.PodAssignmentEntityDefinition;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.sessionclientapi.SessionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public abstract class AbstractUserOrGroupGlobalSummaryReadOperation<T extends UserOrGroupGlobalSummaryInfo> implements
        UserOrGroupGlobalSummaryReadOperation<T> {
    private static final Logger LOG =
            Logger.getLogger(AbstractUserOrGroupGlobalSummaryReadOperation.class);
    private final FilterHelper<T> filterHelper;
    private final SortingHelper<T> sortingHelper;
    private final ADUserOrGroupService adUserOrGroupService;

    /**
     * Both stores are read in full on each call, and rows are matched to the summary map by SID.
     */
    protected final DALObjectStore homeSiteStore;
    protected final DALObjectStore podAssignmentStore;
    protected final PermissionHelper permissionHelper;
    protected final FSPHelper fspHelper;
    protected final UnauthenticatedAccessUserHelper unauthenticatedAccessHelper;
    protected final UserOrGroupGlobalSummaryHelper userOrGroupGlobalSummaryHelper;

    protected AbstractUserOrGroupGlobalSummaryReadOperation(DefaultDALContext ctx,
            PermissionHelper permissionHelper, FSPHelper fspHelper,
            UnauthenticatedAccessUserHelper unauthenticatedAccessHelper,
            UserOrGroupGlobalSummaryHelper userOrGroupGlobalSummaryHelper,
            FilterHelper<T> filterHelper, SortingHelper<T> sortingHelper,
            ADUserOrGroupService adUserOrGroupService) {
        this.homeSiteStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(ctx);
        this.podAssignmentStore = PodAssignmentEntityDefinition.POD_ASSIGNMENT_ENTITY_DEF.getObjectStore(ctx);
        this.permissionHelper = permissionHelper;
        this.fspHelper = fspHelper;
        this.unauthenticatedAccessHelper = unauthenticatedAccessHelper;
        this.userOrGroupGlobalSummaryHelper = userOrGroupGlobalSummaryHelper;
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
        this.adUserOrGroupService = adUserOrGroupService;
    }

    /**
     * Called once per new SID; the result must be a fresh instance, because its lists are appended
     * to in place.
     */
    protected abstract T createModel();

    /**
     * Runs last for each kept summary, after AD, session and unauthenticated-access data are set,
     * and only when AD info was found.
     */
    protected abstract void postProcessInfo(T info, ADUserOrGroupInfo adUserOrGroupInfo);

    @Override
    public List<T> listUserOrGroupGlobalSummary() {
        // capabilities check: FEDERATED_LDAP_VIEW

        this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "config.user.or.group.global.summary.read.permission.error", null, null,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

        FederationUtil.enforcePodFederationInitialized();

        List<GlobalEntitlement> geList = userOrGroupGlobalSummaryHelper.getGlobalEntitlementList();
        // The map holds one entry per distinct member SID across all entitlements, so a user in
        // several entitlements yields a single summary.
        Map<String, T> userOrGroupSummaryInfoMap = createUserOrGroupGlobalSummaryInfoMap(geList);
        List<T> userOrGroupGlobalSummaryInfos = populateGlobalSummaryInfo(userOrGroupSummaryInfoMap);

        return filterAndSort(userOrGroupGlobalSummaryInfos);
    }

    @Override
    public T getUserOrGroupGlobalSummary(String id) {
        // capabilities check: FEDERATED_LDAP_VIEW
        this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "config.user.or.group.global.summary.read.permission.error", null, null,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

        FederationUtil.enforcePodFederationInitialized();

        Set<String> sids = Collections.singleton(id);
        // Only entitlements for which isUserEntitled accepts this SID are kept.
        List<GlobalEntitlement> geList = userOrGroupGlobalSummaryHelper.getGlobalEntitlementList()
                .stream()
                .filter(ge -> ge.isUserEntitled(sids))
                .collect(Collectors.toList());

        // Keep only the requested member so the shared population code handles just this id.
        geList.forEach(ge -> ge.getMembers().removeIf(mem -> !LDAPObjectStoreFactories.getCommonName(mem).equals(id)));

        Map<String, T> userOrGroupSummaryInfoMap = createUserOrGroupGlobalSummaryInfoMap(geList);
        // When no remaining entitlement lists the id, the map was empty. The populate methods
        // skipped their scans, so they are run again now that the id is present. This lets a user
        // with home sites but no entitlement still be found.
        if (!userOrGroupSummaryInfoMap.containsKey(id)) {
            T info = createModel();
            info.setId(id);
            userOrGroupSummaryInfoMap.put(id, info);
            populateHomeSiteInfo(userOrGroupSummaryInfoMap);
            populatePodAssignment(userOrGroupSummaryInfoMap);
        }
        List<T> userOrGroupGlobalSummaryInfo =
                populateGlobalSummaryInfo(userOrGroupSummaryInfoMap);

        // The list has at most one entry here; it is empty when the SID had no AD information and
        // was skipped.
        if (userOrGroupGlobalSummaryInfo != null && !userOrGroupGlobalSummaryInfo.isEmpty()) {
            return userOrGroupGlobalSummaryInfo.get(0);
        }

        throw new EntityNotFoundException("external.ad-user-or-group.id.find.error", null, id);
    }

    /**
     * Filtering and sorting come from the request's query context. With no search filter every
     * item is kept, while a comparator is always built from the sorting context.
     */
    private List<T> filterAndSort(List<T> userOrGroupGlobalSummaryInfos) {
        Optional<SearchFilterContext> searchFilterContext =
                QueryContextHolder.getSearchFilterContext();

        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }

        Predicate<T> filter = userOrGroupGlobalSummaryInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        Comparator<T> sorter =
                sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());

        return userOrGroupGlobalSummaryInfos.stream()
                .filter(filter)
                .sorted(sorter)
                .collect(Collectors.toList());
    }

    /**
     * All lookups that can be batched are done once for the full key set before the loop: desktop
     * sessions, application sessions, AD info from the global LDAP and unauthenticated-access
     * users. The loop then only does map reads, except for the AD fallback.
     */
    private List<T> populateGlobalSummaryInfo(Map<String, T> map) {
        List<T> summaryInfos = new ArrayList<>();
        Collection<String> userSids = map.keySet();

        Map<String, List<String>> desktopSessionsMap = SessionUtil.getSessionUUIDsBySids(
                userSids, SessionType.DESKTOP, permissionHelper, true);
        Map<String, List<String>> applicationSessionsMap = SessionUtil.getSessionUUIDsBySids(
                userSids, SessionType.APPLICATION, permissionHelper, true);

        Map<String, ADUserOrGroupInfo> infoMap =
                this.fspHelper.getBulkADUserOrGroupInfoFromGlobalLDAP(userSids);

        Set<String> unAuthUserSids =
                unauthenticatedAccessHelper.checkUnauthenticatedAccessUser(userSids);

        for (Map.Entry<String, T> entry : map.entrySet()) {
            T summaryInfo = entry.getValue();
            String userSid = summaryInfo.getId();

            ADUserOrGroupInfo adUserOrGroupInfo = infoMap.get(userSid);
            // The per-SID AD lookup is a fallback used only when the bulk global LDAP result has
            // no entry and AD lookup is enabled; a not-found result is logged and the member is
            // skipped.
            if (adUserOrGroupInfo == null && PoolManager.GetPoolManager().isADLookupEnabled()) {
                try {
                    adUserOrGroupInfo = adUserOrGroupService.getADUserOrGroupInfo(userSid);
                } catch (EntityNotFoundException e) {
                    LOG.warn("AD user or group not found. Skipping it in global summary: {}",
                            userSid);
                }
            }

            if (adUserOrGroupInfo == null) {
                continue;
            }

            userOrGroupGlobalSummaryHelper.populateUserOrGroupGlobalSummaryInfo(summaryInfo,
                    adUserOrGroupInfo);

            // The flag is set per summary from the bulk set, so a SID absent from that set is
            // marked false.
            summaryInfo.setUnauthenticatedAccessUser(unAuthUserSids.contains(userSid));

            // SIDs without sessions get empty lists rather than null.
            List<String> desktopSessionIds = desktopSessionsMap.get(userSid);
            summaryInfo.setDesktopLocalSessionIds(
                    desktopSessionIds != null ? desktopSessionIds : Collections.emptyList());

            List<String> applicationSessionIds = applicationSessionsMap.get(userSid);
            summaryInfo.setApplicationLocalSessionIds(
                    applicationSessionIds != null ? applicationSessionIds : Collections.emptyList());

            postProcessInfo(summaryInfo, adUserOrGroupInfo);

            summaryInfos.add(summaryInfo);
        }

        return summaryInfos;
    }

    /**
     * Entitlement membership must run first, since it is the only step that adds keys. Home-site
     * and pod-assignment data attach only to SIDs already in the map.
     */
    private Map<String, T> createUserOrGroupGlobalSummaryInfoMap(List<GlobalEntitlement> geList) {
        Map<String, T> map = new HashMap<>();

        populateGlobalEntitlementUserGroupInfo(geList, map);
        populateHomeSiteInfo(map);
        populatePodAssignment(map);

        return map;
    }

    /**
     * Scans every pod assignment and appends its GUID to the matching summary. For example, two
     * assignments for one SID give a two-element list, and an empty map skips the scan entirely.
     */
    private void populatePodAssignment(Map<String, T> map) {
        if (!map.isEmpty()) {
            // The paged result is closed by try-with-resources even when a data layer error ends
            // the scan.
            try (DALObjectStore.DALPagedResult
                    results = podAssignmentStore.list()) {

                for (DALObjectStore.DALPartialObject paPo : results) {
                    String userSID =
                            paPo.get(PodAssignmentEntityDefinition.USER_SID);
                    if (map.containsKey(userSID)) {
                        T info = map.get(userSID);
                        // The existing list is appended to rather than replaced, so several rows
                        // for one SID accumulate.
                        List<String> paIds = info.getPodAssignments() != null ?
                                info.getPodAssignments() :
                                new ArrayList<>();
                        paIds.add(paPo.get(PodAssignmentEntityDefinition.OBJECT_GUID));
                        info.setPodAssignments(paIds);
                    }
                }
            } catch (DataLayerException e) {
                String errorMessage = "Could not read Pod Assignments.";
                LOG.trace(errorMessage, e);
                throw new UnexpectedServerException("federation.pod-assignment.read.unexpected.error",
                        null,
                        e);
            }
        }
    }

    /**
     * Works like populatePodAssignment but reads the home-site store keyed by user or group SID,
     * collecting home-site GUIDs per summary.
     */
    private void populateHomeSiteInfo(Map<String, T> map) {
        if (!map.isEmpty()) {
            // we need to load all rows for the sids in the map
            try (DALObjectStore.DALPagedResult results = homeSiteStore.list()) {
                for (DALObjectStore.DALPartialObject uhsPo : results) {
                    String userSID = uhsPo.get(HomeSiteEntityDefinition.USER_OR_GROUP_SID);
                    if (map.containsKey(userSID)) {
                        T info = map.get(userSID);
                        List<String> uhsIds = info.getUserHomeSites() != null ?
                                info.getUserHomeSites() :
                                new ArrayList<>();

                        uhsIds.add(uhsPo.get(HomeSiteEntityDefinition.OBJECT_GUID));
                        info.setUserHomeSites(uhsIds);
                    }
                }
            } catch (DataLayerException e) {
                String errorMessage = "Could not read Home Sites";
                LOG.trace(errorMessage, e);
                throw new UnexpectedServerException("federation.home-site.read.unexpected.error",
                        null,
                        e);
            }
        }
    }

    /**
     * Creates a summary for each member of each entitlement. Entitlement details are attached only
     * when the admin may view that entitlement's folder.
     */
    private void populateGlobalEntitlementUserGroupInfo(List<GlobalEntitlement> geList,
            Map<String, T> map) {
        for (GlobalEntitlement ge : geList) {
            // capabilities: FEDERATED_LDAP_VIEW

            Set<String> globalAccessDNs = permissionHelper.getPermittedGlobalFolderDNs(
                    List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
            // The permitted folder DNs are fetched again for every entitlement; the answer decides
            // whether this entitlement's details are visible.
            boolean hasAccessToFolderDN = AccessGroupUtil.hasAccessToFolderDN(globalAccessDNs,
                    ge.getAdminFolderDN());

            List<String> sids = ge.getMembers()
                    .stream()
                    .map(LDAPObjectStoreFactories::getCommonName)
                    .collect(Collectors.toList());

            for (String id : sids) {
                // The first sighting of a SID creates the summary and adds the entitlement. Later
                // sightings, from other entitlements or a repeated member, go to the update
                // branch.
                if (!map.containsKey(id)) {
                    T info = createModel();
                    info.setId(id);

                    // Without folder access the summary is still created, so the member appears in
                    // the result but without this entitlement's details.
                    if (hasAccessToFolderDN) {
                        userOrGroupGlobalSummaryHelper.addGlobalEntitlementInfo(ge, id, info);
                    }

                    map.put(id, info);
                } else {
                    // updateGlobalEntitlementInfo merges this entitlement into a summary created
                    // by an earlier entitlement.
                    T info = map.get(id);

                    if (hasAccessToFolderDN) {
                        userOrGroupGlobalSummaryHelper.updateGlobalEntitlementInfo(ge, id, info);
                    }
                }
            }
        }
    }
}
