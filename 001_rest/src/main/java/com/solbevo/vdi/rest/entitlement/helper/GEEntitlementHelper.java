/*
 * Serves the REST layer for global entitlements: it lists them, and it adds or removes user and
 * group entitlements in the global LDAP. Listing runs a lazy stream through a per-folder
 * view-privilege check, then through an optional ID filter taken from the request's search filter,
 * and then maps and paginates what remains. The public methods for entitlement changes share a
 * caller-supplied list of EntitlementResponseInfo. Each step appends a per-SID outcome to it, and
 * most failures are recorded there instead of thrown. The SID-to-info map built by
 * getUserSidToInfoMap has the same shape as the map that validation and the LDAP update consume.
 */
package com.solbevo.vdi.rest.entitlement.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.linkedmode.data.GlobalEntitlement;
import com.solbevo.vdi.linkedmode.data.GlobalMapping;
import com.solbevo.vdi.linkedmode.data.TopologyManager;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserHelper;
import com.solbevo.vdi.rest.entitlement.model.EntitlementInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementResponseInfo;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupSummary;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.federation.service.HomeSiteService;
import com.solbevo.vdi.rest.inventory.helper.GlobalAssignmentHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Holds only injected collaborators, so calls share no mutable state; caches such as the
 * permission map are local to one call.
 */
@Component
public class GEEntitlementHelper {

    private static final Logger LOGGER = Logger.getLogger(GEEntitlementHelper.class);

    /**
     * Written only to the debug log; the client receives a message key with status 400 instead.
     */
    private static final String UNAUTHENTICATED_ACCESS_ERROR = "Unauthenticated access user cannot be entitled to Global Desktop Entitlement";

    private final ADUserOrGroupService adUserOrGroupService;
    private final UnauthenticatedAccessUserHelper unauthenticatedAccessHelper;
    private final GlobalAssignmentHelper gaHelper;
    private final FSPHelper fspHelper;
    private final HomeSiteService homeSiteService;
    private final RestEventLogger eventLogger;
    private final PermissionHelper permissionHelper;

    public GEEntitlementHelper (
            ADUserOrGroupService adUserOrGroupService,
            UnauthenticatedAccessUserHelper unauthenticatedAccessHelper,
            GlobalAssignmentHelper gaHelper,
            FSPHelper fspHelper,
            HomeSiteService homeSiteService,
            RestEventLogger eventLogger,
            PermissionHelper permissionHelper) {
        this.adUserOrGroupService = adUserOrGroupService;
        this.unauthenticatedAccessHelper = unauthenticatedAccessHelper;
        this.gaHelper = gaHelper;
        this.fspHelper = fspHelper;
        this.homeSiteService = homeSiteService;
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
    }

    /**
     * The filters are lazy and run in the order they were added only when the stream is collected,
     * so the permission check runs before ID matching for each entry.
     */
    public List<EntitlementInfo> listGEEntitlementInfos(Stream<Map.Entry<String, GlobalEntitlement>> entrySetStream) {
        // Caches one privilege result per admin folder DN for this call, so GEs sharing a folder
        // trigger a single permission check.
        Map<String, Boolean> accessGroupDNPermissionMap = new HashMap<>();
        // filter out GEs whose admin folder the admin lacks the federated LDAP view privilege on
        entrySetStream = entrySetStream.filter(entry -> checkPermission(accessGroupDNPermissionMap, entry.getValue().getAdminFolderDN()));
        QueryContextHolder.getPaginationContext();
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        if (searchFilterContext.isPresent()) {
            Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
            List<String> ids = new ArrayList<>();
            // Only equals values inside OR trees are gathered, so a filter with no equals leaves
            // the list empty and every GE is filtered out.
            extractIDsFromFilter(baseFilter, ids);
            // Compares against objectGUID; for example, (id = a OR id = b) keeps only the GEs
            // whose GUID is a or b.
            entrySetStream = entrySetStream.filter(entry -> ids.contains(entry.getValue().getObjectGUID()));
        }
        List<EntitlementInfo> entitlementInfoList = entrySetStream
                .map(this::getEntitlementInfo)
                .collect(Collectors.toList());
        // Set before pagination, so the total reflects every GE that passed filtering, not just
        // the size of the returned page.
        QueryContextHolder.setTotalCount(entitlementInfoList.size());
        return PaginationUtils.handlePaginatedResponse(entitlementInfoList);
    }

    /**
     * SIDs missing from the map were already rejected during lookup and are dropped without a
     * second response; the rest are kept only if the create or delete preconditions hold.
     */
    public Map<String, ADUserOrGroupInfo> validateAndFetchUserOrGroupInfoMap(Set<String> userOrGroupSids, boolean isGDEUserEntitlement,
                                                                             List<EntitlementResponseInfo> entitlementResponseInfoList, String geDN,
                                                                             boolean isCreate, Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap) {
        return userOrGroupSids.stream()
                .map(userOrGroupSid2InfoMap::get)
                .filter(Objects::nonNull)
                .filter(info -> isUserOrGroupSidValidForGE(info.getId(), isGDEUserEntitlement, entitlementResponseInfoList, geDN, isCreate))
                .collect(Collectors.toMap(ADUserOrGroupSummary::getId, Function.identity()));
    }

    /**
     * On create, an unauthenticated-access user on a GDE gets 400 and an existing assignment gets
     * 409; on delete, a missing assignment gets 400. Any exception becomes 500, and each rejection
     * appends exactly one response.
     */
    private boolean isUserOrGroupSidValidForGE(String sid, boolean isGDEUserEntitlement,
                                               List<EntitlementResponseInfo> entitlementResponseInfoList, String geDN, boolean isCreate) {
        try {
            if (isCreate) {
                // The unauthenticated-access check applies only to desktop entitlements and runs
                // before the existing-assignment lookup, so such a user gets 400 rather than 409.
                if (isGDEUserEntitlement && unauthenticatedAccessHelper.isUnauthenticatedAccessUser(sid)) {
                    LOGGER.debug(UNAUTHENTICATED_ACCESS_ERROR);
                    entitlementResponseInfoList.add(new EntitlementResponseInfo(sid, "entitlements.global-desktop-entitlement.unauthenticated.user.entitle.error", null, HttpStatus.BAD_REQUEST));
                    return false;
                }
                if (gaHelper.isUserOrGroupEntitledToGE(geDN, sid)) {
                    String entitlementAlreadyExists = "Entitlement already exists";
                    LOGGER.debug(entitlementAlreadyExists);
                    entitlementResponseInfoList.add(new EntitlementResponseInfo(sid, "entitlements.already.exists.error", null, HttpStatus.CONFLICT));
                    return false;
                } else {
                    return true;
                }
            } else {
                if (gaHelper.isUserOrGroupEntitledToGE(geDN, sid)) {
                    return true;
                } else {
                    String entitlementDoesNotExist = "Entitlement does not exists";
                    LOGGER.debug(entitlementDoesNotExist);
                    entitlementResponseInfoList.add(new EntitlementResponseInfo(sid, "entitlements.find.error", null, HttpStatus.BAD_REQUEST));
                    return false;
                }
            }
        } catch (Exception e) {
            LOGGER.debug(e);
            entitlementResponseInfoList.add(new EntitlementResponseInfo(sid, "entitlements.unexpected.server.error", null, HttpStatus.INTERNAL_SERVER_ERROR));
            return false;
        }
    }

    /**
     * Keys come from the resolved info's id, not the input SID, and SIDs that fail to resolve are
     * left out after their error is recorded.
     */
    public Map<String, ADUserOrGroupInfo> getUserSidToInfoMap(boolean isCreate, List<EntitlementResponseInfo> userSIDToResponseList, Set<String> sids) {
        return sids.stream()
                .map(sid -> getUserOrGroupInfo(sid, userSIDToResponseList, isCreate))
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(ADUserOrGroupSummary::getId, Function.identity()));
    }

    private ADUserOrGroupInfo getUserOrGroupInfo(String id, List<EntitlementResponseInfo> entitlementResponseInfoList, boolean isCreate) {
        try {
            // Create resolves through the AD user/group service, while removal resolves through
            // the FSP helper's global LDAP lookup.
            return isCreate ? adUserOrGroupService.getADUserOrGroupInfo(id) : fspHelper.getADUserOrGroupInfoFromGlobalLDAP(id);
        } catch (EntityNotFoundException e) {
            LOGGER.debug(e);
            entitlementResponseInfoList.add(new EntitlementResponseInfo(id, "entitlements.user.or.group.find.error", null, HttpStatus.NOT_FOUND));
            return null;
        } catch (Exception e) {
            LOGGER.debug(e);
            entitlementResponseInfoList.add(new EntitlementResponseInfo(id, "entitlements.unexpected.server.error", null, HttpStatus.INTERNAL_SERVER_ERROR));
            return null;
        }
    }

    /**
     * Each SID is handled independently, so one failed write does not stop the others. Only
     * UnexpectedServerException is caught; any other exception ends the loop and leaves earlier
     * writes in place.
     */
    public void updateUserEntitlementsInGlobalLdap(Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap, String geDN, String geName, boolean isCreate, boolean isGDE, List<EntitlementResponseInfo> entitlementResponseInfoList) {
        for (Map.Entry<String, ADUserOrGroupInfo> entry : userOrGroupSid2InfoMap.entrySet()) {
            try {
                String sid = entry.getKey();
                String displayName = entry.getValue().getDisplayName();
                if (isCreate) {
                    gaHelper.createGlobalAssignmentForGeAndUser(geDN, sid);
                    // Success is recorded and the audit event is sent only after the assignment
                    // write returns without throwing.
                    entitlementResponseInfoList.add(new EntitlementResponseInfo(sid, HttpStatus.CREATED));
                    handleEvents(true, isGDE, sid, displayName, geName);
                } else {
                    gaHelper.deleteGlobalAssignmentForGeAndUser(geDN, sid);
                    // Removal reports 204 and sends the matching deleted event.
                    entitlementResponseInfoList.add(new EntitlementResponseInfo(sid, HttpStatus.NO_CONTENT));
                    handleEvents(false, isGDE, sid, displayName, geName);
                }
            } catch (UnexpectedServerException e) {
                LOGGER.trace(e);
                entitlementResponseInfoList.add(new EntitlementResponseInfo(entry.getKey(), "entitlements.unexpected.server.error", null, HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }
    }

    /**
     * Subtracting the SIDs in the map from the current assignments gives the same remaining set
     * whether this runs before or after those assignments are deleted.
     */
    public void deleteDependentHomeSiteOverridesOfUserAndGE(String geDN, Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap) {
        TopologyManager topologyManager = new TopologyManager();
        // Home site mappings are looked up by the GE's common name extracted from its DN.
        List<GlobalMapping.HomeSiteMapping> allHomeSiteOverrides = topologyManager.getHomeSiteAssignments(null, LDAPObjectStoreFactories.getCommonName(geDN));
        // With no overrides for this GE, the assignment and AD lookups are skipped entirely.
        if (allHomeSiteOverrides != null && !allHomeSiteOverrides.isEmpty()) {
            Set<String> entitledUserOrGroups = gaHelper.getAssignedUserOrGroupSidsForGE(geDN);
            Set<String> remainingEntitledUserOrGroups = entitledUserOrGroups.stream()
                    .filter(Predicate.not(userOrGroupSid2InfoMap::containsKey))
                    .collect(Collectors.toSet());

            // compute delete for applicable home site overrides
            Set<String> overridesToDelete = allHomeSiteOverrides.stream()
                    .filter(site -> canHomeSiteMappingBeDeleted(remainingEntitledUserOrGroups, site))
                    .map(GlobalMapping.HomeSiteMapping::getObjectGUID)
                    .collect(Collectors.toSet());

            // Called even when no override qualifies, in which case an empty set is passed.
            homeSiteService.deleteHomeSites(overridesToDelete);
        }
    }

    /**
     * A home site mapping can be deleted when its user SID is no longer directly entitled to the GE,
     * the mapping references a GE DN, and none of the groups the user belongs to remain entitled.
     * @param remainingEntitledUserOrGroups remaining entitled users or groups after removing the entitlement
     * @param homeSiteMapping the home site mapping to verify
     * @return true if home site mapping can be deleted, false otherwise
     */
    private boolean canHomeSiteMappingBeDeleted(Set<String> remainingEntitledUserOrGroups, GlobalMapping.HomeSiteMapping homeSiteMapping) {
        // User is no longer directly entitled, and the mapping has a direct dependency on the GE
        if (!remainingEntitledUserOrGroups.contains(homeSiteMapping.getUserSID()) && !StringUtils.isEmpty(homeSiteMapping.getGlobalEntitlementDN())) {
            // Runs one AD lookup per qualifying mapping, and an exception from it propagates out
            // of the whole cleanup.
            List<String> userGroupsForHomeSiteOverride = adUserOrGroupService.getADUserOrGroupInfo(homeSiteMapping.getUserSID()).getGroupMembershipIds();

            // if userGroupsForHomeSiteOverride is null, means user does not have any group membership and hence cant be entitled
            if (userGroupsForHomeSiteOverride != null &&
                    // Check if any groups that the user is part of now are also entitled which means that user entitlement
                    // to the group is retained. Hence the home site override should not be deleted
                    !Collections.disjoint(remainingEntitledUserOrGroups, userGroupsForHomeSiteOverride)) {
                // Example: with remaining {G1}, a mapping for user U who is in groups [G1, G3] is
                // kept, because U is still entitled through G1.
                return false;
            }
            // With remaining {G1} and U only in [G2], or in no groups at all, the override is
            // deleted.
            return true;
        }
        // The mapping is kept if its user is still directly entitled or if it names no GE DN.
        return false;
    }

    /**
     * Each member DN is reduced to its common name, which is exposed as the user or group id.
     */
    public EntitlementInfo getEntitlementInfo(Map.Entry<String, GlobalEntitlement> entry) {
        EntitlementInfo info = new EntitlementInfo();
        info.setId(entry.getValue().getObjectGUID());
        List<String> sids = entry.getValue().getMembers().stream()
                .map(LDAPObjectStoreFactories::getCommonName)
                .collect(Collectors.toList());
        info.setAdUserOrGroupIds(sids);
        return info;
    }

    /**
     * Recurses into nested OR filters, so (a OR (b OR c)) yields [a, b, c]. Any other filter type
     * is skipped together with its children.
     */
    private void extractIDsFromFilter(Filter.BaseFilter baseFilter, List<String> ids) {
        if (baseFilter instanceof Filter.OrFilter) {
            ((Filter.OrFilter) baseFilter).getFilters()
                    .forEach(filter -> extractIDsFromFilter(filter, ids));
        } else if (baseFilter instanceof Filter.EqualsFilter) {
            // Assumes the equals value is a String; any other type would throw ClassCastException.
            ids.add((String) ((Filter.EqualsFilter) baseFilter).getValue());
        }
    }

    /**
     * Chooses one of four event types, GDE or GAE combined with added or deleted, and sends it
     * with the SID, display name and GE name.
     */
    private void handleEvents(boolean isCreate, boolean isGDE, String sid, String userName, String geName) {
        Map<EventAttribute, String> commonAttrs = new EnumMap<>(EventAttribute.class);
        commonAttrs.put(EventAttribute.PROP_ENTITLEMENT_SID, sid);
        commonAttrs.put(EventAttribute.PROP_ENTITLEMENT_DISPLAY, userName);
        commonAttrs.put(EventAttribute.PROP_GE_NAME, geName);
        EventType event;
        if (isGDE) {
            event = isCreate ? EventType.VLSI_GE_USER_ENTITLEMENT_ADDED : EventType.VLSI_GE_USER_ENTITLEMENT_DELETED;
        } else {
            event = isCreate ? EventType.VLSI_GAE_USER_ENTITLEMENT_ADDED : EventType.VLSI_GAE_USER_ENTITLEMENT_DELETED;
        }
        eventLogger.createAndSendEvent(event, commonAttrs);
    }

    /**
     * computeIfAbsent stores the privilege result the first time a folder DN is seen, and later
     * GEs in that folder reuse it without another check.
     */
    private boolean checkPermission(Map<String, Boolean> accessGroupHasPermissionMap, String accessGroupDN) {
        return accessGroupHasPermissionMap.computeIfAbsent(accessGroupDN, folderDN -> permissionHelper
                .checkPrivilegesOnFolderDn(List.of(AdminPrivilege.FEDERATED_LDAP_VIEW), folderDN));
    }
}
