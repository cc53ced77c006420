/*
 * Adds local desktop pools to a global desktop entitlement and removes them from it in bulk, and
 * decides which pools are compatible with an entitlement. A bulk request first resolves the
 * requested pool IDs to directory DNs through the local desktop store and drops pools the admin
 * cannot view. It then reads the entitlement's current pools and sorts each requested ID as not
 * found, forbidden, conflicting or unassigned, incompatible, or actionable. Last, it creates or
 * deletes a global assignment through the assignment helper for each actionable pool and sends an
 * event for each one. Compatibility is judged on listings from two services, the regular pool
 * service and the capacity-provider pool service, and each listing type has its own overloaded set
 * of checks. Results come back as BulkItemResponseInfo entries carrying a message key or the pool
 * ID plus an HTTP status.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrDefn;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.ldap.LDAPObjectStoreFactories;
import com.solbevo.vdi.dal.ldap.LocalLDAPObjectStoreFactories;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfo;
import com.solbevo.vdi.rest.inventory.model.CPDesktopPoolInfoV4;
import com.solbevo.vdi.rest.inventory.model.CPFarmInfoV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolEnums;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV2;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV3;
import com.solbevo.vdi.rest.inventory.model.DesktopPoolInfoV8;
import com.solbevo.vdi.rest.inventory.model.FarmInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfoV4;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums;
import com.solbevo.vdi.rest.inventory.service.CPDesktopPoolService;
import com.solbevo.vdi.rest.inventory.service.CPFarmService;
import com.solbevo.vdi.rest.inventory.service.DesktopPoolService;
import com.solbevo.vdi.rest.inventory.service.FarmService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Holds only final references set in the constructor, so each public call works from its arguments
 * and the injected services and store.
 */
@Component
public class GDELocalPoolsHelper {

    private static final Logger LOGGER = Logger.getLogger(GDELocalPoolsHelper.class);

    private static final String DESKTOP_POOL_INCOMPATIBLE_GDE = "Desktop Pool is not compatible with Global Desktop Entitlement";

    private final DesktopPoolService desktopPoolService;
    private final CPDesktopPoolService cpDesktopPoolService;
    private final CPFarmService cpFarmService;
    private final FarmService farmService;
    private final GlobalAssignmentHelper gaHelper;
    private final DALObjectStore desktopStore;
    private final RestEventLogger eventLogger;
    private final PermissionHelper permissionHelper;

    public static final String PERMISSION_ERROR = "Insufficient permission to %s Desktop Pool";

    @Autowired
    public GDELocalPoolsHelper(final DefaultDALContext dalContext, final DesktopPoolService desktopPoolService,
            final CPDesktopPoolService cpDesktopPoolService, final CPFarmService cpFarmService,
            final FarmService farmService, final GlobalAssignmentHelper gaHelper,
            final RestEventLogger eventLogger, final PermissionHelper permissionHelper) {
        super();
        this.desktopPoolService = desktopPoolService;
        this.cpDesktopPoolService = cpDesktopPoolService;
        this.cpFarmService = cpFarmService;
        this.farmService = farmService;
        this.gaHelper = gaHelper;
        // The store is bound to the DAL context once here. Both the GUID-to-DN resolution and the
        // lookup of an entitlement's current pools filter against it.
        this.desktopStore = DesktopPoolEntityDefinition.LOCAL_DESKTOP_ENTITLEMENT_ENTITY.getObjectStore(dalContext);
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
    }

    /**
     * @param gdeInfo the Global Desktop Entitlement to check the desktop pools against
     * @return List containing the IDs of all GDE compatible desktop pools
     */
    public List<String> getGDECompatibleDesktopPools(final GlobalDesktopEntitlementInfo gdeInfo) {
        // Passing null means no ID restriction. Both listings then use only the conditions that
        // globalDesktopEntitlementId is null and deleteInProgress is false.
        return getGDECompatibleDesktopPools(gdeInfo, null);
    }

    /**
     * Lists pools from the regular service first and the capacity-provider service second,
     * restricted to desktopPoolIds when it is non-null. It keeps the IDs that pass the
     * validateCompatibility overload matching each listing's type, so result order follows the two
     * listings.
     */
    public List<String> getGDECompatibleDesktopPools(final GlobalDesktopEntitlementInfo gdeInfo, final List<String> desktopPoolIds) {
        // desktopPools contains the pools listed by the desktopPoolService.
        final List<DesktopPoolInfoV8> desktopPools = getDesktopPools(desktopPoolIds);
        // The set holds every listed regular pool, compatible or not, so the regular listing's
        // verdict decides for a pool that both services return. For example, if pool P is listed
        // by both and fails the regular checks, its capacity-provider entry is skipped and P is
        // not returned.
        final Set<String> listedDesktopPoolIds = desktopPools.stream().map(DesktopPoolInfoV8::getId)
                .collect(Collectors.toSet());

        // Pools listed by the cpDesktopPoolService are skipped when their ID already exists in desktopPools,
        // to avoid returning duplicate entries for the same pool.
        return Stream
                .concat(desktopPools.stream().filter(pool -> validateCompatibility(gdeInfo, pool)).map(DesktopPoolInfoV2::getId),
                        getCpDesktopPools(desktopPoolIds).stream()
                                .filter(pool -> !listedDesktopPoolIds.contains(pool.getId()))
                                .filter(pool -> validateCompatibility(gdeInfo, pool)).map(CPDesktopPoolInfo::getId))
                .distinct().collect(Collectors.toList());
    }

    /**
     * Handles a bulk add. localDesktopPoolIds must be a modifiable list, because getPoolIdToDNMap
     * removes from it the IDs of pools the caller cannot view. Responses are ordered: not found,
     * conflict, incompatible, forbidden, then one result per pool that was added or failed while
     * adding.
     */
    public List<BulkItemResponseInfo> addLocalDesktopPoolsToGDE(final GlobalDesktopEntitlementInfo gdeInfo,
            final List<String> localDesktopPoolIds) {

        // The copy must be taken before getPoolIdToDNMap shrinks the original list; subtracting
        // the shrunk list afterwards leaves only the removed IDs. Example: request [A, B, C],
        // where A is viewable, B exists but lacks POOL_VIEW and C is not in the store. The map
        // becomes {A: dnA}, the list becomes [A, C], and this copy ends as [B].
        final List<String> forbiddenDesktopPoolIds = new ArrayList<>(localDesktopPoolIds);
        final Map<String, String> validDesktopPoolsIdToDN = getPoolIdToDNMap(localDesktopPoolIds);

        // Continuing the example, filteredValidDesktopPoolIds is [A] and C is reported as not
        // found. B appears only among the forbidden responses, because it is no longer in
        // localDesktopPoolIds.
        forbiddenDesktopPoolIds.removeAll(localDesktopPoolIds);
        // For any invalid desktop pool IDs in localDesktopPoolIds, remove them from filteredValidDesktopPoolIds.
        final List<String> filteredValidDesktopPoolIds = localDesktopPoolIds.stream().filter(validDesktopPoolsIdToDN::containsKey)
                .collect(Collectors.toList());

        // Create a response information for invalid desktop pool IDs
        final List<BulkItemResponseInfo> bulkItemNotFoundResponseInfos = collectResponsesForInvalidPoolIds(localDesktopPoolIds,
                filteredValidDesktopPoolIds);

        // Forbidden IDs come back with 403 and the read-permission message key, one entry per ID
        // left in the copy.
        final List<BulkItemResponseInfo> bulkItemForbiddenResponseInfos = collectResponsesForForbiddenPoolIds(forbiddenDesktopPoolIds);

        // collect the already assigned desktop pool ids for GDE
        final List<String> existingLocalDesktopPoolsForGDE = this.getLocalDesktopPoolIds(gdeInfo.getGdeDN());

        // Create a response information for desktop pools that are already assigned
        final List<BulkItemResponseInfo> bulkItemConflictResponseInfos = collectResponsesForConflictingIds(
                filteredValidDesktopPoolIds, existingLocalDesktopPoolsForGDE);

        // Removing already-assigned pools before the compatibility query keeps each of them to one
        // 409 response. The compatibility listing only covers pools whose
        // globalDesktopEntitlementId is null and that are not being deleted, so a valid pool
        // outside those conditions is absent from compatiblePools and is reported as incompatible.
        filteredValidDesktopPoolIds.removeAll(existingLocalDesktopPoolsForGDE);
        // compatible pool ids
        final List<String> compatiblePools = getGDECompatibleDesktopPools(gdeInfo, filteredValidDesktopPoolIds);

        // Create a response information for pools that are incompatible with GDE
        final List<BulkItemResponseInfo> bulkItemIncompatibleResponseInfos = collectResponsesForIncompatibleIds(filteredValidDesktopPoolIds,
                existingLocalDesktopPoolsForGDE, compatiblePools);

        // Add each pool left in the compatiblePools list to the GDE and collect the responses.
        final List<BulkItemResponseInfo> bulkItemResponseInfos = collectResponsesAfterAddingLocalPools(gdeInfo.getGdeDN(),
                validDesktopPoolsIdToDN, compatiblePools, gdeInfo.getName());

        // collect all the responses
        return Stream.of(bulkItemNotFoundResponseInfos, bulkItemConflictResponseInfos, bulkItemIncompatibleResponseInfos,
                bulkItemForbiddenResponseInfos, bulkItemResponseInfos).flatMap(Collection::stream).collect(Collectors.toList());
    }

    /*Adds the desktop pools that are compatible with GDE*/
    private List<BulkItemResponseInfo> collectResponsesAfterAddingLocalPools(final String gdeDN,
            final Map<String, String> validDesktopPoolsIdToDN, final List<String> compatiblePools,
            final String gdeName) {
        // Each ID in compatiblePools comes from a listing filtered by filteredValidDesktopPoolIds,
        // whose entries are all map keys, so the map supplies the pool's DN. Each pool is added
        // separately and yields its own response.
        return compatiblePools.stream()
                .map(compatiblePoolId -> addLocalDesktopPools(gdeDN, validDesktopPoolsIdToDN.get(compatiblePoolId),
                        compatiblePoolId, gdeName))
                .collect(Collectors.toList());
    }

    /* adding error message for desktop pools that are incompatible with GDE*/
    private List<BulkItemResponseInfo> collectResponsesForIncompatibleIds(
            final List<String> filteredValidDesktopPoolIds, final List<String> existingLocalDesktopPoolsForGDE,
            final List<String> compatiblePools) {
        // An ID is reported incompatible with 400 when it is neither already assigned nor among
        // the compatible IDs. This includes pools that failed a check and pools the listing
        // omitted because of its globalDesktopEntitlementId or deleteInProgress conditions.
        return filteredValidDesktopPoolIds.stream()
                .filter(Predicate.not(existingLocalDesktopPoolsForGDE::contains))
                .filter(Predicate.not(compatiblePools::contains))
                .map(validDesktopPoolId -> new BulkItemResponseInfo(
                        "inventory.global-desktop-entitlement.desktop-pool.incompatible.error", null,
                        validDesktopPoolId, HttpStatus.BAD_REQUEST))
                .collect(Collectors.toList());
    }

    /* adding error message for desktop pools that are already assigned to GDE*/
    private List<BulkItemResponseInfo> collectResponsesForConflictingIds(
            final List<String> filteredValidDesktopPoolIds, final List<String> existingLocalDesktopPoolsForGDE) {
        // Yields a 409 for each requested pool already among the entitlement's local pools. It
        // must run before the call site removes those IDs from filteredValidDesktopPoolIds; run
        // after that removal, it would find nothing.
        return filteredValidDesktopPoolIds.stream()
                .filter(existingLocalDesktopPoolsForGDE::contains)
                .map(localDesktopPoolId -> new BulkItemResponseInfo(
                        "inventory.global-desktop-entitlement.local-desktop-pool.already.assigned.error",
                        null, localDesktopPoolId, HttpStatus.CONFLICT))
                .collect(Collectors.toList());
    }

    /*adding error messages for forbidden desktop pool ids*/
    private List<BulkItemResponseInfo> collectResponsesForForbiddenPoolIds(
            final List<String> forbiddenDesktopPoolIds) {
        return forbiddenDesktopPoolIds.stream()
                .map(forbiddenDesktopPoolId -> new BulkItemResponseInfo(
                        "inventory.desktop-pool.read.permission.error", null, forbiddenDesktopPoolId,
                        HttpStatus.FORBIDDEN))
                .collect(Collectors.toList());
    }

    /*adding error message for invalid desktop pool ids*/
    private List<BulkItemResponseInfo> collectResponsesForInvalidPoolIds(final List<String> localDesktopPoolIds,
            final List<String> filteredValidDesktopPoolIds) {
        // Reports 404 for anything left in the already shrunk request list that has no DN.
        // Forbidden IDs were removed from that list first, so a pool is never reported both not
        // found and forbidden.
        return localDesktopPoolIds.stream()
                .filter(Predicate.not(filteredValidDesktopPoolIds::contains))
                .map(localDesktopPoolId -> new BulkItemResponseInfo("inventory.desktop-pool.find.error", null,
                        localDesktopPoolId, HttpStatus.NOT_FOUND))
                .collect(Collectors.toList());
    }

    /**
     * Handles a bulk removal with the same resolution steps as the add path, and also needs a
     * modifiable list. No compatibility check is made. Each valid ID is either reported as not
     * assigned with 400 or removed, and responses are ordered: not found, not assigned, forbidden,
     * then one result per removal.
     */
    public List<BulkItemResponseInfo> deleteLocalDesktopPoolsFromGDE(final GlobalDesktopEntitlementInfo gdeInfo,
                                                              final List<String> localDesktopPoolIds) {

        // As in the add path, this copy, taken before the permission-filtered lookup, becomes the
        // forbidden set after the subtraction below.
        final List<String> forbiddenDesktopPoolIds = new ArrayList<>(localDesktopPoolIds);
        final Map<String, String> validDesktopPoolsIdToDN = getPoolIdToDNMap(localDesktopPoolIds);

        forbiddenDesktopPoolIds.removeAll(localDesktopPoolIds);
        // For any invalid desktop pool IDs in localDesktopPoolIds, remove them from filteredValidDesktopPoolIds.
        final List<String> filteredValidDesktopPoolIds = localDesktopPoolIds.stream()
                .filter(validDesktopPoolsIdToDN::containsKey)
                .collect(Collectors.toList());

        // Create a response information for invalid desktop pool IDs
        final List<BulkItemResponseInfo> bulkItemNotFoundResponseInfos = collectResponsesForInvalidPoolIds(localDesktopPoolIds,
                filteredValidDesktopPoolIds);

        final List<BulkItemResponseInfo> bulkItemForbiddenResponseInfos = collectResponsesForForbiddenPoolIds(forbiddenDesktopPoolIds);

        // collect the already assigned desktop pool ids for GDE
        final List<String> existingLocalDesktopPoolsForGDE = this.getLocalDesktopPoolIds(gdeInfo.getGdeDN());

        // Create a response information for desktop pools that are not assigned
        final List<BulkItemResponseInfo> bulkItemNotAssignedResponseInfos = collectResponsesForNotAssignedIds(
                filteredValidDesktopPoolIds, existingLocalDesktopPoolsForGDE);

        // Within filteredValidDesktopPoolIds these are the complement of the not-assigned set, so
        // each valid ID lands in exactly one of the two response groups.
        final List<String> desktopPoolsToBeDeleted = filteredValidDesktopPoolIds.stream()
                .filter(existingLocalDesktopPoolsForGDE::contains)
                .collect(Collectors.toList());

        // Remove each pool left in the desktopPoolsToBeDeleted list from the GDE and collect the responses.
        final List<BulkItemResponseInfo> bulkItemResponseInfos = collectResponsesAfterDeletingLocalPools(gdeInfo.getGdeDN(),
                validDesktopPoolsIdToDN, desktopPoolsToBeDeleted, gdeInfo.getName());

        // collect all the responses
        return Stream.of(bulkItemNotFoundResponseInfos, bulkItemNotAssignedResponseInfos,
                bulkItemForbiddenResponseInfos, bulkItemResponseInfos).flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Each ID in compatiblePools came from filteredValidDesktopPoolIds, so the map supplies its
     * DN. Each deletion produces its own response, and one failure does not stop the rest.
     */
    private List<BulkItemResponseInfo> collectResponsesAfterDeletingLocalPools(final String gdeDN,
                                                                        final Map<String, String> validDesktopPoolsIdToDN,
                                                                        final List<String> compatiblePools, final String gdeName) {
        return compatiblePools.stream()
                .map(compatiblePoolId -> deleteLocalDesktopPools(gdeDN,
                        validDesktopPoolsIdToDN.get(compatiblePoolId), compatiblePoolId, gdeName))
                .collect(Collectors.toList());
    }

    /* adding error message for desktop pools that are not assigned to GDE*/
    private List<BulkItemResponseInfo> collectResponsesForNotAssignedIds(final List<String> filteredValidDesktopPoolIds,
                                                                  final List<String> existingLocalDesktopPoolsForGDE) {
        // A valid, viewable pool that is not among the entitlement's current local pools cannot be
        // removed and is answered with 400.
        return filteredValidDesktopPoolIds.stream()
                .filter(Predicate.not(existingLocalDesktopPoolsForGDE::contains))
                .map(localDesktopPoolId -> new BulkItemResponseInfo(
                        "inventory.global-desktop-entitlement.local-desktop-pool.unassigned.error",
                        null, localDesktopPoolId, HttpStatus.BAD_REQUEST))
                .collect(Collectors.toList());
    }

    /**
     * Gets the entitlement's pool common names from the assignment helper, then looks them up in
     * the local store with an OR filter on pool name, narrowed by the POOL_VIEW folder-privilege
     * filter. It returns the matching object GUIDs, the form in which request IDs arrive, so the
     * two can be compared directly.
     */
    public List<String> getLocalDesktopPoolIds(final String gdeDN) {
        final List<String> localDesktopPoolIds = new ArrayList<>();
        final List<String> poolCNs = gaHelper.getLocalPoolsCNsForGE(gdeDN);
        try {
            // With no assigned pools the store is not queried and an empty list is returned, so no
            // OR filter without terms is built.
            if (!poolCNs.isEmpty()) {
                final AttrFilter orFilter = getOrDALFilterOnDesktopPoolId(DesktopPoolEntityDefinition.POOL_NAME,
                        poolCNs);

                final AttrFilter filter = permissionHelper.addFolderPrivilegesToFilter(
                        "inventory.desktop-pool.read.permission.error", null,
                        Collections.singletonList(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN,
                        orFilter);

                // Each partial object contributes its OBJECT_GUID; the helper supplied names, but
                // callers compare against GUIDs.
                for (final DALObjectStore.DALPartialObject po : desktopStore.filter(filter)) {
                    localDesktopPoolIds.add(po.get(DesktopPoolEntityDefinition.OBJECT_GUID));
                }
            }
            return localDesktopPoolIds;
        } catch (final DataLayerException e) {
            final String errorMessage = "Unable to read desktop pools";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", null, e);
        }
    }

    /**
     * Returns GUID to DN for each requested pool that exists in the local store and passes the
     * POOL_VIEW check. As a side effect, the IDs of pools that fail the check are removed from
     * desktopPoolIds, and both bulk callers rely on this to derive the forbidden set. IDs with no
     * store entry stay in the list and are simply absent from the map.
     */
    public Map<String, String> getPoolIdToDNMap(final List<String> desktopPoolIds) {
        final Map<String, String> objectGuidToDNMap = new HashMap<>();

        final AttrFilter orFilter = getOrDALFilterOnDesktopPoolId(DesktopPoolEntityDefinition.OBJECT_GUID,
                desktopPoolIds);

        try {
            populateDesktopPoolIdToDNMap(desktopPoolIds, objectGuidToDNMap, orFilter);
            return objectGuidToDNMap;
        } catch (final DataLayerException e) {
            final String errorMessage = "Unable to read desktop pools";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.desktop-pool.read.unexpected.error", null, e);
        }

    }

    /**
     * For each matching store entry, the access group is derived from the entry's folder DN and
     * POOL_VIEW is checked on that group. An InsufficientPermissionException from either
     * permission call removes the pool's GUID from the caller's list and skips the entry.
     */
    private void populateDesktopPoolIdToDNMap(final List<String> desktopPoolIds,
            final Map<String, String> objectGuidToDNMap, final AttrFilter orFilter) {
        for (final DALObjectStore.DALPartialObject po : desktopStore.filter(orFilter)) {
            final String accessGroup = AccessGroupUtil
                    .getAccessGroupNameFromFolderDn(po.get(InventoryEntityDefinition.FOLDER_DN));
            try {
                if (!permissionHelper.checkPrivilegesOnFolder(List.of(AdminPrivilege.POOL_VIEW), accessGroup)) {
                    permissionHelper.handleInsufficientPermissionError(
                            "inventory.desktop-pool.read.permission.error", null,
                            po.get(DesktopPoolEntityDefinition.OBJECT_GUID));
                }
            } catch (final InsufficientPermissionException e) {
                desktopPoolIds.remove(po.get(DesktopPoolEntityDefinition.OBJECT_GUID));
                continue;
            }
            // The key is the same GUID attribute the filter matched on, so keys line up with
            // request IDs. The DN is computed by the DESKTOP_ENTITLEMENT factory from the object
            // ID.
            objectGuidToDNMap.put(po.get(DesktopPoolEntityDefinition.OBJECT_GUID), LocalLDAPObjectStoreFactories.DESKTOP_ENTITLEMENT.getDN(po.getObjectId()));
        }
    }

    /**
     * Creates the global assignment for one pool, then sends a VLSI_GE_LOCAL_POOL_ADDED event
     * naming the entitlement and the pool's common name taken from its DN. Success gives 201 with
     * the pool ID. Because the event is sent inside the same try, an exception from either the
     * assignment or the event logger yields a 500 entry, and the batch continues.
     */
    private BulkItemResponseInfo addLocalDesktopPools(final String gdeDN, final String poolDN, final String poolId,
            final String gdeName) {
        BulkItemResponseInfo info;
        try {
            gaHelper.createGlobalAssignmentForGeAndPool(gdeDN, poolDN);

            final EventType eventType = EventType.VLSI_GE_LOCAL_POOL_ADDED;
            final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            attrs.put(EventAttribute.PROP_GE_NAME, gdeName);
            attrs.put(EventAttribute.PROP_DESKTOP_DISPLAY, LDAPObjectStoreFactories.getCommonName(poolDN));
            eventLogger.createAndSendEvent(eventType, attrs);

            info = new BulkItemResponseInfo(poolId, HttpStatus.CREATED);
        } catch (final Exception e) {
            LOGGER.trace(e);
            info = new BulkItemResponseInfo("inventory.local-desktop-pool.add.unexpected.error",
                    null, poolId, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return info;
    }

    /**
     * Mirrors the add step: it deletes the global assignment, sends VLSI_GE_LOCAL_POOL_DELETED
     * with the same two attributes, and answers 204 on success. Any exception becomes a 500 entry
     * for that pool only.
     */
    private BulkItemResponseInfo deleteLocalDesktopPools(final String gdeDN, final String poolDN, final String poolId,
            final String gdeName) {
        BulkItemResponseInfo info;
        try {
            gaHelper.deleteGlobalAssignmentForGEAndPool(gdeDN, poolDN);

            final EventType eventType = EventType.VLSI_GE_LOCAL_POOL_DELETED;
            final Map<EventAttribute, String> attrs = new EnumMap<>(EventAttribute.class);
            attrs.put(EventAttribute.PROP_GE_NAME, gdeName);
            attrs.put(EventAttribute.PROP_DESKTOP_DISPLAY, LDAPObjectStoreFactories.getCommonName(poolDN));
            eventLogger.createAndSendEvent(eventType, attrs);

            info = new BulkItemResponseInfo(poolId, HttpStatus.NO_CONTENT);
        } catch (final Exception e) {
            LOGGER.trace(e);
            info = new BulkItemResponseInfo(
                    "inventory.local-desktop-pool.delete.unexpected.error", null, poolId,
                    HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return info;
    }

    /**
     * Pages through listDesktopPoolsV8 from page 1 and stops after the first page that does not
     * hold exactly 1000 entries. Example: 2500 matches give pages of 1000, 1000 and 500, so three
     * calls; exactly 2000 matches need a third call that returns nothing. With desktopPoolIds null
     * the filter holds only the two property conditions; otherwise it also requires one of the
     * given IDs.
     */
    private List<DesktopPoolInfoV8> getDesktopPools(final List<String> desktopPoolIds) {
        final List<DesktopPoolInfoV8> poolsList = new ArrayList<>();
        int page = 0;
        final Filter.BaseFilter filter;
        if (desktopPoolIds != null) {
            filter = getFilterForCompatibleDesktopPools(desktopPoolIds);
        } else {
            final Filter.AndFilter andFilter = new Filter.AndFilter();
            andFilter.setFilters(getDesktopPropertiesFilter());
            filter = andFilter;
        }
        int retrievedPageSize;
        do {
            // The counter is incremented before the first request, so page numbering handed to
            // PaginationUtils starts at 1.
            page++;

            final DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls(page, null);
            final List<DesktopPoolInfoV8> retrievedList = desktopPoolService.listDesktopPoolsV8(controls, filter);
            poolsList.addAll(retrievedList);
            retrievedPageSize = retrievedList.size();
        } while (retrievedPageSize == 1000);
        return poolsList;
    }

    /**
     * Uses the same filter choice and paging rule as getDesktopPools, against the
     * capacity-provider service.
     */
    private List<CPDesktopPoolInfoV4> getCpDesktopPools(final List<String> desktopPoolIds) {
        final List<CPDesktopPoolInfoV4> poolsList = new ArrayList<>();
        int page = 0;
        final Filter.BaseFilter filter;
        if (desktopPoolIds != null) {
            filter = getFilterForCompatibleDesktopPools(desktopPoolIds);
        } else {
            final Filter.AndFilter andFilter = new Filter.AndFilter();
            andFilter.setFilters(getDesktopPropertiesFilter());
            filter = andFilter;
        }
        int retrievedPageSize;
        do {
            page++;

            final DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls(page, null);
            final List<CPDesktopPoolInfoV4> retrievedList = cpDesktopPoolService.listCPDesktopPoolsV4(controls, filter);
            poolsList.addAll(retrievedList);
            retrievedPageSize = retrievedList.size();
        } while (retrievedPageSize == 1000);
        return poolsList;
    }

    /**
     * Builds one equality term per value on the given attribute and joins them with OR. For
     * example, values [p1, p2] give (key = p1) OR (key = p2).
     */
    private AttrFilter getOrDALFilterOnDesktopPoolId(final AttrDefn<String> key, final List<String> values) {
        final List<AttrFilter> listOfEqualsFilters = values.stream().map(id -> AttrFilter.checkIsEquals(key, id))
                .collect(Collectors.toList());
        return AttrFilter.Or(listOfEqualsFilters);
    }

    /**
     * Produces AND(OR(id = each given ID), globalDesktopEntitlementId = null, deleteInProgress =
     * false). For [p1, p2], a pool matches only if its id is p1 or p2, it has no entitlement ID
     * and it is not being deleted.
     */
    private Filter.AndFilter getFilterForCompatibleDesktopPools(final List<String> desktopPoolIds) {
        final List<Filter.BaseFilter> listOfEqualsFilters = desktopPoolIds.stream()
                .map(id -> constructEqualsFilter("id", id)).collect(Collectors.toList());
        final Filter.OrFilter orFilter = new Filter.OrFilter();
        orFilter.setFilters(listOfEqualsFilters);
        final Filter.AndFilter andFilter = new Filter.AndFilter();
        final List<Filter.BaseFilter> filters = new ArrayList<>();
        filters.add(orFilter);
        filters.addAll(getDesktopPropertiesFilter());
        andFilter.setFilters(filters);
        return andFilter;
    }

    /**
     * A fresh list is built on each call, so the list one filter holds or extends is never shared
     * with another filter.
     */
    private List<Filter.BaseFilter> getDesktopPropertiesFilter() {
        final List<Filter.BaseFilter> equalsFilterList = new ArrayList<>();
        equalsFilterList.add(constructEqualsFilter("globalDesktopEntitlementId", null));
        equalsFilterList.add(constructEqualsFilter("deleteInProgress", false));
        return equalsFilterList;
    }

    private Filter.EqualsFilter constructEqualsFilter(final String key, final Object value) {
        final Filter.EqualsFilter equalsFilter = new Filter.EqualsFilter();
        equalsFilter.setName(key);
        equalsFilter.setValue(value);
        return equalsFilter;
    }

    /**
     * Checks a regular pool. RDS pools load their farm, whose display and collaboration settings
     * then replace the pool's own, and they fail outright for a dedicated entitlement. Other pools
     * must match the entitlement's dedicated flag, meet the reset-machines rule and not be
     * application sessions. Pools that pass then go through the cloud-managed, collaboration,
     * multiple-session, display-protocol and machine-selection checks, and && stops at the first
     * failure.
     */
    private boolean validateCompatibility(final GlobalDesktopEntitlementInfo gdeInfo, final DesktopPoolInfoV3 desktopPoolInfo) {
        boolean isValid = true;
        FarmInfo farmInfo = null;
        if (DesktopPoolEnums.DesktopPoolType.RDS.equals(desktopPoolInfo.getType())) {
            farmInfo = farmService.getFarm(desktopPoolInfo.getFarmId());
            if (gdeInfo.isDedicated()) {
                LOGGER.trace("Pool type is RDS and dedicated user assignment");
                isValid = false;
            }
        } else {
            isValid = validateUserAssigment(gdeInfo, desktopPoolInfo) && validateLogoffSettings(gdeInfo, desktopPoolInfo)
                    && validateSupportedSessionType(desktopPoolInfo);
        }

        if (isValid) {
            isValid = validateCloudManagedDesktop(gdeInfo, desktopPoolInfo)
                    && validateSessionCollaboration(gdeInfo, desktopPoolInfo, farmInfo)
                    && validateAllowMultipleSessionsSettings(gdeInfo, desktopPoolInfo)
                    && validateDisplayProtocolSettings(gdeInfo, desktopPoolInfo, farmInfo)
                    && validateMachineSelectionAllowed(gdeInfo, desktopPoolInfo);
        }

        return isValid;
    }

    /**
     * Capacity-provider version of the same sequence. A null type is rejected before anything
     * else. RDS pools load a CPFarmInfoV3 that supplies only the collaboration setting; display
     * protocol is always read from the pool itself.
     */
    private boolean validateCompatibility(final GlobalDesktopEntitlementInfo gdeInfo, final CPDesktopPoolInfoV4 cpDesktopPoolInfo) {
        boolean isValid = true;
        CPFarmInfoV3 farmInfo = null;

        if (cpDesktopPoolInfo.getType() == null) {
            LOGGER.trace(
                    "Desktop Pool {} has an unresolved type in the capacity provider model; treating as incompatible with the Global Desktop Entitlement.",
                    cpDesktopPoolInfo.getId());
            return false;
        }

        if (DesktopPoolEnums.DesktopPoolType.RDS.equals(cpDesktopPoolInfo.getType())) {
            farmInfo = cpFarmService.getFarmV3(cpDesktopPoolInfo.getFarmId());
            if (gdeInfo.isDedicated()) {
                LOGGER.trace("Pool type is RDS and dedicated user assignment");
                isValid = false;
            }
        } else {
            isValid = validateUserAssigment(gdeInfo, cpDesktopPoolInfo) && validateLogoffSettings(gdeInfo, cpDesktopPoolInfo)
                    && validateSupportedSessionType(cpDesktopPoolInfo);
        }
        if (isValid) {
            isValid = validateCloudManagedDesktop(gdeInfo, cpDesktopPoolInfo)
                    && validateSessionCollaboration(gdeInfo, cpDesktopPoolInfo, farmInfo)
                    && validateAllowMultipleSessionsSettings(gdeInfo, cpDesktopPoolInfo)
                    && validateDisplayProtocolSettings(gdeInfo, cpDesktopPoolInfo)
                    && validateMachineSelectionAllowed(gdeInfo, cpDesktopPoolInfo);
        }
        return isValid;
    }

    /**
     * The pool's cloud-managed flag must equal the entitlement's in both directions; any mismatch
     * fails.
     */
    private boolean validateCloudManagedDesktop(final GlobalDesktopEntitlementInfo gdeInfo, final DesktopPoolInfoV3 desktopPoolInfo) {
        if (desktopPoolInfo.getCloudManaged() != gdeInfo.isCloudManaged()) {
            LOGGER.trace("Cloud Access Mismatch between Global Desktop Entitlement and Desktop Pool");
            return false;
        }
        return true;
    }

    private boolean validateCloudManagedDesktop(final GlobalDesktopEntitlementInfo gdeInfo, final CPDesktopPoolInfoV4 cpDesktopPoolInfo) {
        if (cpDesktopPoolInfo.isCloudManaged() != gdeInfo.isCloudManaged()) {
            LOGGER.trace("Cloud Access Mismatch between Global Desktop Entitlement and Desktop Pool");
            return false;
        }
        return true;
    }

    /**
     * The pool must be DEDICATED exactly when the entitlement is dedicated. A pool with any other
     * assignment fails for a dedicated entitlement and passes for a non-dedicated one.
     */
    private boolean validateUserAssigment(final GlobalDesktopEntitlementInfo gdeInfo, final DesktopPoolInfoV3 desktopPoolInfo) {
        final boolean isGDEForDedicatedDesktop = gdeInfo.isDedicated();
        final boolean isDedicatedDesktopPool = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED.equals(desktopPoolInfo.getUserAssignment());
        LOGGER.trace("User Assignment for the Global Desktop Entitlement isDedicated: {}", isGDEForDedicatedDesktop);
        LOGGER.trace("User Assignment for the Desktop Pool isDedicated: {}", isDedicatedDesktopPool);
        return isGDEForDedicatedDesktop == isDedicatedDesktopPool;
    }

    /**
     * A null user assignment is rejected first; otherwise the rule matches the regular overload.
     */
    private boolean validateUserAssigment(final GlobalDesktopEntitlementInfo gdeInfo, final CPDesktopPoolInfoV4 cpDesktopPoolInfo) {
        if (cpDesktopPoolInfo.getUserAssignment() == null) {
            LOGGER.trace(
                    "User Assignment for the Desktop Pool {} is null; treating as incompatible with the Global Desktop Entitlement.",
                    cpDesktopPoolInfo.getId());
            return false;
        }
        final boolean isGDEForDedicatedDesktop = gdeInfo.isDedicated();
        final boolean isDedicatedDesktopPool = DesktopPoolEnums.DesktopPoolUserAssignment.DEDICATED.equals(cpDesktopPoolInfo.getUserAssignment());
        LOGGER.trace("User Assignment for the Global Desktop Entitlement isDedicated: {}", isGDEForDedicatedDesktop);
        LOGGER.trace("User Assignment for the Desktop Pool isDedicated: {}", isDedicatedDesktopPool);
        return isGDEForDedicatedDesktop == isDedicatedDesktopPool;
    }

    /**
     * Reads the choose-protocol flag and the default protocol from the farm for an RDS pool with a
     * loaded farm, and from the pool otherwise. If the entitlement lets users choose but the pool
     * does not, the check fails; if the pool does not let users choose, its default must equal the
     * entitlement's. Example: pool false/A against entitlement false/A passes, against false/B
     * fails, and a pool with true passes whatever the defaults.
     */
    private boolean validateDisplayProtocolSettings(final GlobalDesktopEntitlementInfo gdeInfo,
            final DesktopPoolInfoV3 desktopPoolInfo, final FarmInfo farmInfo) {

        final boolean allowUsersToChooseProtocol;
        if (DesktopPoolEnums.DesktopPoolType.RDS.equals(desktopPoolInfo.getType()) && farmInfo != null) {
            allowUsersToChooseProtocol = farmInfo.getSettings().getDisplayProtocolSettings().isAllowDisplayProtocolOverride();
            LOGGER.trace("allowUsersToChooseProtocol of the farm: {}", allowUsersToChooseProtocol);
        } else {
            allowUsersToChooseProtocol = desktopPoolInfo.getDisplayProtocolSettings().isAllowUsersToChooseProtocol();
        }

        if (!allowUsersToChooseProtocol && gdeInfo.isAllowUsersToChooseProtocol()) {
            LOGGER.trace("Desktop Pool isAllowUsersToChooseProtocol: {} does not match with Global Desktop Entitlement",
                    allowUsersToChooseProtocol);
            return false;
        }

        final InventoryEnums.DisplayProtocol defaultDisplayProtocol;
        if (DesktopPoolEnums.DesktopPoolType.RDS.equals(desktopPoolInfo.getType()) && farmInfo != null) {
            defaultDisplayProtocol = farmInfo.getSettings().getDisplayProtocolSettings().getDefaultDisplayProtocol();
            LOGGER.trace("defaultDisplayProtocol of the farm: {}", defaultDisplayProtocol);
        } else {
            defaultDisplayProtocol = desktopPoolInfo.getDisplayProtocolSettings().getDefaultDisplayProtocol();
        }

        if ((!allowUsersToChooseProtocol)
                && !defaultDisplayProtocol.equals(gdeInfo.getDefaultDisplayProtocol())) {
            LOGGER.trace("Desktop Pool DefaultDisplayProtocol: {} does not match with Global Desktop Entitlement",
                    defaultDisplayProtocol);
            return false;
        }

        return true;
    }

    /**
     * Applies the same two rules as the regular overload, with both values read from the pool. The
     * final return passes outright when the pool allows choice and otherwise compares the default
     * protocols.
     */
    private boolean validateDisplayProtocolSettings(final GlobalDesktopEntitlementInfo gdeInfo,
            final CPDesktopPoolInfoV4 cpDesktopPoolInfo) {

        final boolean allowUsersToChooseProtocol = cpDesktopPoolInfo.isAllowUsersToChooseProtocol();
        if (!allowUsersToChooseProtocol && gdeInfo.isAllowUsersToChooseProtocol()) {
            return false;
        }

        final InventoryEnums.DisplayProtocol defaultDisplayProtocol = cpDesktopPoolInfo.getDefaultDisplayProtocol();

        return allowUsersToChooseProtocol
                || defaultDisplayProtocol.equals(gdeInfo.getDefaultDisplayProtocol());
    }

    /**
     * Compares only when the entitlement is a GlobalDesktopEntitlementInfoV4 and the pool a
     * DesktopPoolInfoV8; every other combination passes. Boolean.TRUE.equals turns null into
     * false, so a null setting matches false.
     */
    private <T extends GlobalDesktopEntitlementInfo, S extends DesktopPoolInfoV2> boolean validateMachineSelectionAllowed(final T gdeInfo,
            final S desktopInfo) {
        if (gdeInfo instanceof GlobalDesktopEntitlementInfoV4 && desktopInfo instanceof DesktopPoolInfoV8) {
            return Boolean.TRUE.equals(((GlobalDesktopEntitlementInfoV4) gdeInfo).getAllowUsersToChooseMachines()) ==
                    Boolean.TRUE.equals(((DesktopPoolInfoV8) desktopInfo).getAllowUsersToChooseMachines());
        }
        return true;
    }

    private boolean validateMachineSelectionAllowed(final GlobalDesktopEntitlementInfo gdeInfo,
            final CPDesktopPoolInfoV4 cpDesktopPoolInfo) {
        // Only checked for non-RDS pools against a GlobalDesktopEntitlementInfoV4, which carries the setting.
        if (DesktopPoolEnums.DesktopPoolType.RDS.equals(cpDesktopPoolInfo.getType())
                || !(gdeInfo instanceof GlobalDesktopEntitlementInfoV4)) {
                return true;
        }

        final boolean gdeAllowUsersToChooseMachine
                    = Boolean.TRUE.equals(((GlobalDesktopEntitlementInfoV4) gdeInfo).getAllowUsersToChooseMachines());

        final Boolean desktopAllowUsersToChooseMachine = (cpDesktopPoolInfo.getDesktopSessionSettings().isAllowUsersToChooseMachines());

        // Null on either side counts as false, so the pool passes only when both sides allow
        // choosing machines or neither does.
        return gdeAllowUsersToChooseMachine == Boolean.TRUE.equals(desktopAllowUsersToChooseMachine);
    }

    /**
     * The rule applies in one direction only. An entitlement that allows resetting machines
     * requires the pool setting to be TRUE, and null counts as disabled. An entitlement without
     * that permission accepts any pool.
     */
    private boolean validateLogoffSettings(final GlobalDesktopEntitlementInfo gdeInfo, final DesktopPoolInfoV3 desktopPoolInfo) {
        if (gdeInfo.isAllowUsersToResetMachines()
                && !Boolean.TRUE.equals(desktopPoolInfo.getSessionSettings().isAllowUsersToResetMachines())) {
            LOGGER.trace(
                    "Desktop Pool is not compatible with Global Desktop Entitlement as allow users to reset machines is disabled on desktop pool");
            return false;
        }
        return true;
    }

    private boolean validateLogoffSettings(final GlobalDesktopEntitlementInfo gdeInfo, final CPDesktopPoolInfoV4 cpDesktopPoolInfo) {
        if (gdeInfo.isAllowUsersToResetMachines()
                && !Boolean.TRUE.equals(cpDesktopPoolInfo.getDesktopSessionSettings().isAllowUsersToResetMachines())) {
            LOGGER.trace(
                    "Desktop Pool is not compatible with Global Desktop Entitlement as allow users to reset machines is disabled on desktop pool");
            return false;
        }
        return true;
    }

    /**
     * The rule applies in one direction only. An entitlement with collaboration enabled needs it
     * enabled on the farm, for an RDS pool with a loaded farm, or on the pool. An entitlement with
     * it disabled accepts either value.
     */
    private boolean validateSessionCollaboration(final GlobalDesktopEntitlementInfo gdeInfo,
            final DesktopPoolInfoV3 desktopPoolInfo, final FarmInfo farmInfo) {

        LOGGER.trace("enableCollaboration of the Global Desktop Entitlement: {}", gdeInfo.isSessionCollaborationEnabled());
        final boolean desktopEnableCollaboration;
        if (DesktopPoolEnums.DesktopPoolType.RDS.equals(desktopPoolInfo.getType()) && farmInfo != null) {
            desktopEnableCollaboration = farmInfo.getSettings().getDisplayProtocolSettings().isSessionCollaborationEnabled();
            LOGGER.trace("enableCollaboration of the farm: {}", desktopEnableCollaboration);
        } else {
            desktopEnableCollaboration = desktopPoolInfo.getDisplayProtocolSettings().isSessionCollaborationEnabled();
            LOGGER.trace("enableCollaboration of the pool: {}", desktopEnableCollaboration);
        }

        if (gdeInfo.isSessionCollaborationEnabled() && !desktopEnableCollaboration) {
            LOGGER.trace(
                    "Desktop Pool is not compatible with Global Desktop Entitlement as Session Collaboration is disabled on desktop pool");
            return false;
        }
        return true;
    }

    /**
     * States the same one-way rule as a single expression: a disabled entitlement passes,
     * otherwise the farm or pool setting decides.
     */
    private boolean validateSessionCollaboration(final GlobalDesktopEntitlementInfo gdeInfo,
            final CPDesktopPoolInfoV4 cpDesktopPoolInfo, final CPFarmInfoV3 farmInfo) {

        final boolean desktopEnableCollaboration;
        if (DesktopPoolEnums.DesktopPoolType.RDS.equals(cpDesktopPoolInfo.getType()) && farmInfo != null) {
            desktopEnableCollaboration = farmInfo.isSessionCollaborationEnabled();
        } else {
            desktopEnableCollaboration = cpDesktopPoolInfo.getDesktopSessionSettings().isSessionCollaborationEnabled();
        }
        return !gdeInfo.isSessionCollaborationEnabled() || desktopEnableCollaboration;
    }

    /**
     * The multiple-sessions setting must match in both directions. RDS pools read the pool-level
     * RDS flag, and other pools read their desktop session settings.
     */
    private boolean validateAllowMultipleSessionsSettings(final GlobalDesktopEntitlementInfo gdeInfo,
            final CPDesktopPoolInfoV4 cpDesktopPoolInfo) {

        final boolean allowMultipleSessionsPerUser;
        if (DesktopPoolEnums.DesktopPoolType.RDS.equals(cpDesktopPoolInfo.getType())) {
            allowMultipleSessionsPerUser = cpDesktopPoolInfo.getAllowRdsPoolMultiSessionPerUser();
            LOGGER.trace("allowMultipleSessionsPerUser of the RDS pool {}", allowMultipleSessionsPerUser);
        } else {
            allowMultipleSessionsPerUser = cpDesktopPoolInfo.getDesktopSessionSettings().isAllowMultipleSessionsPerUser();
            LOGGER.trace("allowMultipleSessionsPerUser of the pool: {} ", allowMultipleSessionsPerUser);
        }

        if (gdeInfo.isAllowMultipleSessionsPerUser() != allowMultipleSessionsPerUser) {
            LOGGER.trace(
                    "Desktop Pool is not compatible with Global Desktop Entitlement as Multiple User Session Settings of Global Desktop Entitlement and desktop pool don't match");
            return false;
        }
        return true;
    }

    /**
     * Applies the same exact-match rule for regular pools. Non-RDS pools read getSessionSettings
     * rather than desktop session settings.
     */
    private boolean validateAllowMultipleSessionsSettings(final GlobalDesktopEntitlementInfo gdeInfo,
            final DesktopPoolInfoV3 desktopPoolInfo) {

        final boolean allowMultipleSessionsPerUser;
        if (DesktopPoolEnums.DesktopPoolType.RDS.equals(desktopPoolInfo.getType())) {
            allowMultipleSessionsPerUser = desktopPoolInfo.getAllowRdsPoolMultiSessionPerUser();
            LOGGER.trace("allowMultipleSessionsPerUser of the RDS pool {}", allowMultipleSessionsPerUser);
        } else {
            allowMultipleSessionsPerUser = desktopPoolInfo.getSessionSettings().isAllowMultipleSessionsPerUser();
            LOGGER.trace("allowMultipleSessionsPerUser of the pool: {} ", allowMultipleSessionsPerUser);
        }

        if (gdeInfo.isAllowMultipleSessionsPerUser() != allowMultipleSessionsPerUser) {
            LOGGER.trace(
                    "Desktop Pool is not compatible with Global Desktop Entitlement as Multiple User Session Settings of Global Desktop Entitlement and desktop pool don't match");
            return false;
        }
        return true;
    }

    /**
     * Pools whose session type is APPLICATION fail; any other value passes. validateCompatibility
     * calls this only for non-RDS pools.
     */
    private boolean validateSupportedSessionType(final DesktopPoolInfoV3 desktopPoolInfo) {
        if (DesktopPoolEnums.DesktopPoolSessionType.APPLICATION == desktopPoolInfo.getSessionType()) {
            LOGGER.trace("Desktop Pools with Session Type as Application cannot be Added to Global Desktop Entitlement");
            return false;
        }
        return true;
    }

    /**
     * Applies the same APPLICATION exclusion to capacity-provider pools, again reached only for
     * non-RDS pools.
     */
    private boolean validateSupportedSessionType(final CPDesktopPoolInfoV4 cpDesktopPoolInfo) {
        if (DesktopPoolEnums.DesktopPoolSessionType.APPLICATION == cpDesktopPoolInfo.getSessionType()) {
            LOGGER.trace("Desktop Pools with Session Type as Application cannot be Added to Global Desktop Entitlement");
            return false;
        }
        return true;
    }

}
