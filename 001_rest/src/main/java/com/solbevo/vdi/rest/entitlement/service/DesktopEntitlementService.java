/*
 * Serves REST requests that read, list and change which directory users or groups, by SID, are
 * entitled to desktop pools; the entitlements are kept as the member SID set on each pool's local
 * entitlement record. Reads check pool-view privilege and copy the stored SIDs into
 * EntitlementInfo models, and listing adds search filters, folder privileges, a total count and
 * paging. Bulk create, delete and update share one loop: pool records are prefetched in batches,
 * and each spec is validated against the in-memory pool tracker. SIDs are then resolved and cached
 * across specs, the member set is written back, and per-SID results and audit events are produced.
 * An update first deletes the SIDs missing from the request, then adds the rest.
 */
package com.solbevo.vdi.rest.entitlement.service;

import static com.solbevo.vdi.events.enums.EventAttribute.PROP_CLOUD_MANAGED;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_DESKTOP_DISPLAY;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_DESKTOP_ID;
import static com.solbevo.vdi.events.enums.EventAttribute.PROP_VIEW_API_DESKTOP_ID;
import static com.solbevo.vdi.events.enums.EventType.VLSI_DESKTOP_USER_ENTITLEMENT_ADDED;
import static com.solbevo.vdi.events.enums.EventType.VLSI_DESKTOP_USER_ENTITLEMENT_DELETED;
import static com.solbevo.vdi.rest.auth.helper.PermissionHelper.ResourceType.DESKTOP_POOL;
import static com.solbevo.vdi.rest.common.utils.PaginationUtils.buildDALPagedResultControls;
import static com.solbevo.vdi.rest.common.utils.PaginationUtils.setHasMoreRecordsHeader;
import static org.springframework.http.HttpStatus.BAD_REQUEST;
import static org.springframework.http.HttpStatus.CONFLICT;
import static org.springframework.http.HttpStatus.CREATED;
import static org.springframework.http.HttpStatus.FORBIDDEN;
import static org.springframework.http.HttpStatus.INTERNAL_SERVER_ERROR;
import static org.springframework.http.HttpStatus.NOT_FOUND;
import static org.springframework.http.HttpStatus.NO_CONTENT;
import static org.springframework.http.HttpStatus.OK;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.desktoptracker.DesktopTracker;
import com.solbevo.vdi.desktoptracker.PoolInformation;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.auth.util.AuthenticationUtil;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.UnauthenticatedAccessUserHelper;
import com.solbevo.vdi.rest.entitlement.model.BulkEntitlementResponseInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementResponseInfo;
import com.solbevo.vdi.rest.entitlement.model.EntitlementSpec;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupSummary;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;
import com.solbevo.vdi.rest.inventory.entity.DesktopPoolEntityDefinition;
import com.solbevo.vdi.rest.inventory.entity.InventoryEntityDefinition;
import com.solbevo.vdi.rest.inventory.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DesktopEntitlementService {
    private static final Logger LOGGER = Logger.getLogger(DesktopEntitlementService.class);

    /**
     * These texts go only to debug or trace logs, and one also becomes an ObjectNotFound message;
     * the REST responses carry the separate message keys passed to the exceptions and response
     * objects.
     */
    private static final String DESKTOP_POOL_NOT_FOUND_ERROR = "Desktop Pool not found";
    private static final String UNAUTHENTICATED_ACCESS_USER_ERROR = "Unauthenticated access user can not be entitled to desktop pool";
    private static final String ENTITLEMENT_READ_ERROR = "Unable to read Desktop pool entitlements";
    private static final String UNEXPECTED_SERVER_EXCEPTION_ERROR = "Unexpected server exception occurred";
    private static final String NON_CLOUD_SESSION_ERROR = "Cannot create entitlement to cloud managed desktop pool from non-cloud session";
    private static final String NON_CLOUD_DESKTOP_CREATE_ERROR = "Cannot create entitlement for non-cloud managed desktop pool from cloud session";
    private static final String NON_CLOUD_DESKTOP_DELETE_ERROR = "Cannot remove entitlement for non-cloud managed desktop pool from cloud session";
    private static final String DESKTOP_POOL_APPLICATION_SESSION_TYPE_ERROR = "Cannot entitle users for desktop pools that support Application session type.";
    /**
     * Maximum number of pool GUIDs combined into one OR filter when prefetching entitlement
     * records; 2500 requested pools become three queries of 1000, 1000 and 500.
     */
    private static final int BATCH_SIZE = 1000;

    /**
     * UPDATE counts as a create for validation, SID lookup and events (see isCreate). It differs
     * from CREATE in its pre-deletion pass and in how SIDs that are already present are reported.
     */
    private enum Operation {
        CREATE,
        UPDATE,
        DELETE
    }

    private final ADUserOrGroupService adUserOrGroupService;
    private final ADUtilService adUtilService;
    /**
     * Store for the per-pool local entitlement records, bound to the DAL context once in the
     * constructor; every read and write in this service goes through it.
     */
    private final DALObjectStore localDesktopEntitlementStore;
    private final UnauthenticatedAccessUserHelper unauthenticatedAccessHelper;
    private final DalFilterHelper dalFilterHelper;
    private final RestEventLogger eventLogger;
    private final PermissionHelper permissionHelper;
    private final FSPHelper fspHelper;

    @Autowired
    public DesktopEntitlementService(DefaultDALContext context, ADUserOrGroupService adUserOrGroupService,
            ADUtilService adUtilService,
            UnauthenticatedAccessUserHelper unauthenticatedAccessHelper, DalFilterHelper dalFilterHelper,
            RestEventLogger eventLogger, PermissionHelper permissionHelper, FSPHelper fspHelper) {
        this.localDesktopEntitlementStore = DesktopPoolEntityDefinition.LOCAL_DESKTOP_ENTITLEMENT_ENTITY
                .getObjectStore(context);
        this.adUserOrGroupService = adUserOrGroupService;
        this.adUtilService = adUtilService;
        this.unauthenticatedAccessHelper = unauthenticatedAccessHelper;
        this.dalFilterHelper = dalFilterHelper;
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.fspHelper = fspHelper;
    }

    /**
     * getDesktopPoolEntitlements. Get all entitlements for a desktop pool
     *
     * @param id of desktop pool
     * @return entitlements for give pool, empty list if none
     * @throws EntityNotFoundException if the desktop pool does not exist
     */
    public EntitlementInfo getDesktopPoolEntitlements(String id) {
        // The privilege check runs first, so a caller without POOL_VIEW on this pool fails before
        // any store access.
        permissionHelper.enforcePrivilegesForResourceId("entitlements.desktop-pool.read.permission.error", null,
                id, PermissionHelper.ResourceType.DESKTOP_POOL, List.of(AdminPrivilege.POOL_VIEW));
        try {
            // An unknown GUID raises ObjectNotFound, which is mapped below to
            // EntityNotFoundException; other data-layer failures become UnexpectedServerException.
            DALPartialObject po = this.localDesktopEntitlementStore.getByObjectGUID(id);
            EntitlementInfo info = new EntitlementInfo();

            // Get user group SIDS from desktop pool and convert it to spec.
            if (po.get(DesktopPoolEntityDefinition.MEMBER_SIDS) != null) {
                // Copies the stored SID set into a new list so the model does not hold the DAL's
                // tracked set; a pool with no members yields an empty list rather than null.
                info.setAdUserOrGroupIds(new ArrayList<>(
                        (Collection<String>) po.get(DesktopPoolEntityDefinition.MEMBER_SIDS)));
            } else {
                info.setAdUserOrGroupIds(Collections.emptyList());
            }
            info.setId(id);
            return info;
        } catch (ObjectNotFound e) {
            LOGGER.trace(DESKTOP_POOL_NOT_FOUND_ERROR, e);
            throw new EntityNotFoundException(
                    "entitlements.desktop-pool.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOGGER.trace(UNEXPECTED_SERVER_EXCEPTION_ERROR, e);
            throw new UnexpectedServerException("entitlements.desktop-pool.read.unexpected.error", null, e);
        }
    }

    /**
     * Lists the entitlements of every pool the caller may view, one EntitlementInfo per pool
     * record. Paging controls and the optional search filter come from the request-scoped query
     * context, and the total count is stored there for the response.
     */
    public List<EntitlementInfo> listDesktopPoolEntitlements() {
        List<EntitlementInfo> results;
        try {
            DALPagedResultControls controls = buildDALPagedResultControls();
            Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
            // Stays null when the request has no search filter; the folder-privilege step then
            // receives null, and its returned filter is used as is.
            AttrFilter filter = null;
            if (searchFilterContext.isPresent()) {
                Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
                filter = this.dalFilterHelper.createDalFilter(baseFilter,
                        DesktopPoolEntityDefinition.LOCAL_DESKTOP_ENTITLEMENT_ENTITY, EntitlementInfo.class);
            }
            // The returned filter replaces the search filter, so both the count and the page below
            // are limited to folders where the caller holds POOL_VIEW.
            filter = permissionHelper.addFolderPrivilegesToFilter(
                    "entitlements.desktop-pool.read.permission.error", null,
                    Collections.singletonList(AdminPrivilege.POOL_VIEW),
                    InventoryEntityDefinition.FOLDER_DN, filter);

            // Counted with the same filter but without paging controls, so the total covers all
            // matching pools, not just this page.
            QueryContextHolder.setTotalCount(this.localDesktopEntitlementStore.countWithFilter(filter));
            // try-with-resources closes the paged result after extractResults has read every row.
            try (DALPagedResult pagedResult = this.localDesktopEntitlementStore.filter(
                    filter, controls)) {
                results = extractResults(pagedResult);
            }
        } catch (DataLayerException e) {
            LOGGER.debug(ENTITLEMENT_READ_ERROR, e);
            throw new UnexpectedServerException("entitlements.desktop-pool.read.unexpected.error", null, e);
        }
        // Reached only after a successful read; a data-layer failure throws before the header is
        // set.
        setHasMoreRecordsHeader();
        return results;
    }

    /**
     * bulkCreateDesktopPoolEntitlements. Create multiple entitlements for desktop
     * pools
     *
     * @param specs list of entitlement spec
     * @return list of entitlement response
     */
    public List<BulkEntitlementResponseInfo> bulkCreateDesktopPoolEntitlements(List<EntitlementSpec> specs) {
        return performBulkEntitlementOperation(specs, Operation.CREATE);
    }

    /**
     * bulkDeleteDesktopPoolEntitlements. Delete multiple entitlement from desktop
     * pools
     *
     * @param specs list of entitlement spec
     * @return list of entitlement response
     */
    public List<BulkEntitlementResponseInfo> bulkDeleteDesktopPoolEntitlements(List<EntitlementSpec> specs) {
        return performBulkEntitlementOperation(specs, Operation.DELETE);
    }

    /**
     * bulkUpdateDesktopPoolEntitlements. Update multiple entitlement from desktop
     * pools
     *
     * @param specs list of entitlement spec
     * @return list of entitlement response
     */
    public List<BulkEntitlementResponseInfo> bulkUpdateDesktopPoolEntitlements(List<EntitlementSpec> specs) {
        // An update makes each listed pool's entitlements equal the given SID set: stored SIDs
        // that are not listed are deleted, and listed SIDs that are missing are added.
        return performBulkEntitlementOperation(specs, Operation.UPDATE);
    }

    /**
     * Runs one operation over every spec and returns one BulkEntitlementResponseInfo per spec, in
     * input order. Failures inside a spec are caught and turned into a status for that spec, so
     * later specs still run; only the up-front privilege check and the record prefetch can fail
     * the whole request.
     */
    private List<BulkEntitlementResponseInfo> performBulkEntitlementOperation(List<EntitlementSpec> specs,
            Operation operation) {
        // Coarse check: the caller must hold POOL_ENTITLE on at least one folder, or an exception
        // leaves the method before any spec is processed. Rights on each individual pool are
        // checked later, per spec.
        this.permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "entitlements.desktop-pool.manage.permission.error", null, null,
                List.of(AdminPrivilege.POOL_ENTITLE));
        List<BulkEntitlementResponseInfo> responses = new ArrayList<>();

        // Snapshot of tracked pools, taken once and shared by all specs; it supplies the session
        // type, pool type and cloud-managed flag used in validation.
        Set<PoolInformation> allPoolsSet = DesktopTracker.getInstance().getAllPools();
        // Cache of resolved SIDs shared across specs, so a SID resolved for one spec is reused by
        // later specs in the same request; it is filled through computeIfAbsent in
        // processUserOrGroupSid.
        Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap = new HashMap<>();

        List<String> desktopPoolIds = specs.stream().map(EntitlementSpec::getId).collect(Collectors.toList());
        // One batched prefetch of all requested pool records. A spec whose GUID has no record is
        // reported as NOT_FOUND later, while a data-layer failure here throws out of the whole
        // request.
        Map<String, DALPartialObject> desktopEntitlementPoMap = getDesktopEntitlementPoMap(desktopPoolIds);
        for (EntitlementSpec spec : specs) {
            try {
                //In updation, handle the deletion of entitlement first
                if (operation == Operation.UPDATE) {
                    // fetch current entitlements of the desktop pool from DB
                    DALPartialObject po = desktopEntitlementPoMap.get(spec.getId());
                    if (po == null) {
                        throw new ObjectNotFound();
                    }
                    ChangeTrackingSet<String> existingEntitlements = po
                            .get(DesktopPoolEntityDefinition.MEMBER_SIDS);
                    // A pool with no stored members gets an empty set, so nothing is deleted and
                    // only the add pass runs.
                    if (existingEntitlements == null) {
                        existingEntitlements = new HashChangeTrackingSet<>();
                    }
                    Set<String> entitlementsToBeUpdated = spec.getAdUserOrGroupIds();
                    Set<String> entitlementsToBeDeleted = getEntitlementsToBeDeleted(existingEntitlements,
                            entitlementsToBeUpdated);
                    if (!entitlementsToBeDeleted.isEmpty()) {
                        //make a deletion request for existing entitlements
                        EntitlementSpec entitlementsDeleteSpec = new EntitlementSpec();
                        entitlementsDeleteSpec.setId(spec.getId());
                        entitlementsDeleteSpec.setAdUserOrGroupIds(entitlementsToBeDeleted);
                        // The per-SID results of this deletion pass are discarded, and only the
                        // later call's details reach the response; its finally block still sends
                        // deletion events. If this pass throws, the catch blocks below report the
                        // whole spec and the add pass is skipped.
                        createOrDeleteDesktopPoolEntitlements(entitlementsDeleteSpec, allPoolsSet, Operation.DELETE,
                                userOrGroupSid2InfoMap, desktopEntitlementPoMap);

                    }
                }
                // For UPDATE this is the add pass; it reuses the same prefetched record that the
                // deletion pass may just have written.
                List<EntitlementResponseInfo> details = createOrDeleteDesktopPoolEntitlements(spec, allPoolsSet,
                        operation, userOrGroupSid2InfoMap, desktopEntitlementPoMap);
                // The spec-level status is OK whenever the call returns, even if some SIDs inside
                // details carry their own error status.
                responses.add(new BulkEntitlementResponseInfo(spec.getId(), OK, details));
            } catch (ObjectNotFound | EntityNotFoundException e) {
                LOGGER.debug(e);
                responses.add(new BulkEntitlementResponseInfo(spec.getId(), "entitlements.desktop-pool.find.error",
                        null, NOT_FOUND));
            } catch (BadPayloadException e) {
                LOGGER.debug(e);
                responses.add(new BulkEntitlementResponseInfo(spec.getId(), e.getErrorKey(), null, BAD_REQUEST));
            } catch (InsufficientPermissionException e) {
                LOGGER.debug(e);
                responses.add(
                        new BulkEntitlementResponseInfo(spec.getId(),
                                "entitlements.desktop-pool.manage.permission.error", null,
                                FORBIDDEN));
            } catch (Exception e) {
                LOGGER.debug(e);
                responses.add(new BulkEntitlementResponseInfo(spec.getId(),
                        "entitlements.desktop-pool.read.unexpected.error", null,
                        INTERNAL_SERVER_ERROR));
            }
        }
        return responses;
    }

    /*
     * Mark the entitlements for deletion from the Desktop pool
     */
    private Set<String> getEntitlementsToBeDeleted(ChangeTrackingSet<String> existingEntitlements,
            Set<String> entitlementsToBeUpdated) {
        // Set difference, existing minus requested: stored {A, B, C} with requested {B} gives {A,
        // C}. An empty request marks every stored SID for deletion.
        Set<String> entitlementsToBeDeleted = new HashSet<>();
        for (String sid : existingEntitlements) {
            if (!entitlementsToBeUpdated.contains(sid)) {
                entitlementsToBeDeleted.add(sid);
            }
        }
        return entitlementsToBeDeleted;
    }

    /*
     * Retrieve the desktop pool entitlements from DB in a Map
     */
    private Map<String, DALPartialObject> getDesktopEntitlementPoMap(List<String> desktopPoolIds) {
        // Maps GUID to record for the requested pools; GUIDs with no record simply have no entry,
        // which callers treat as not found.
        Map<String, DALPartialObject> desktopEntitlementPoMap = new HashMap<>();
        AtomicInteger counter = new AtomicInteger();
        // The counter numbers the ids in stream order, and integer division by BATCH_SIZE gives
        // the group key: positions 0 to 999 go to group 0, positions 1000 to 1999 to group 1.
        // Group order does not matter because all results are merged into one map.
        Collection<List<String>> result = desktopPoolIds.stream()
                .collect(Collectors.groupingBy(it -> counter.getAndIncrement() / BATCH_SIZE)).values();
        for (List<String> poolIds : result) {
            // Each batch becomes one OR filter on object GUID. The HashSet drops duplicate GUIDs
            // within a batch, and the map below keeps one record per GUID in any case.
            AttrFilter filter = InventoryUtil.buildOrAttrFilter(DesktopPoolEntityDefinition.OBJECT_GUID,
                    new HashSet<>(poolIds));
            try (DALPagedResult pagedResult = this.localDesktopEntitlementStore.filter(filter)) {
                for (DALPartialObject po : pagedResult) {
                    desktopEntitlementPoMap.put(po.get(DesktopPoolEntityDefinition.OBJECT_GUID), po);
                }
            } catch (DataLayerException e) {
                LOGGER.trace(UNEXPECTED_SERVER_EXCEPTION_ERROR, e);
                throw new UnexpectedServerException("entitlements.desktop-pool.read.unexpected.error", null,
                        e);
            }
        }
        return desktopEntitlementPoMap;
    }

    /*
     * Perform the entitlement operations (CREATE,UPDATE,DELETE).
     */
    private List<EntitlementResponseInfo> createOrDeleteDesktopPoolEntitlements(EntitlementSpec spec,
            Set<PoolInformation> allPoolsSet, Operation operation, Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap,
            Map<String, DALPartialObject> desktopEntitlementPoMap) {

        // Handles one pool for one operation and returns per-SID results. The try body validates
        // the pool, resolves SIDs, writes the member set and refreshes local copies. The finally
        // block then adds responses and events, so the flags set along the way record how far the
        // body got.
        Set<String> userOrGroupSids = spec.getAdUserOrGroupIds();
        String desktopPoolGuid = spec.getId();

        // Per-pool privilege check. A failure here propagates before the try block is entered, so
        // the finally block does not run and no responses or events are produced; the caller
        // reports FORBIDDEN.
        this.permissionHelper.enforcePrivilegesForResourceId("entitlements.desktop-pool.manage.permission.error",
                null, desktopPoolGuid, DESKTOP_POOL, List.of(AdminPrivilege.POOL_ENTITLE));
        List<EntitlementResponseInfo> retVals = new ArrayList<>();
        String desktopName = null;
        String desktopDisplayName = null;
        // Stays null if the body fails before SID validation, which keeps the finally block from
        // adding per-SID responses.
        Map<String, ADUserOrGroupInfo> validUserOrGroupSid2InfoMap = null;
        // Filled by updateEntitlementsInLdap with the SIDs whose membership actually changes;
        // prepareResponses and sendEvent use it to tell changed SIDs from no-op ones.
        Set<String> userOrGroupSidsToUpdate = new HashSet<>();

        boolean desktopPoolFound = false;
        boolean success = false;
        // UPDATE is treated as a create: it validates as a create, resolves SIDs through the
        // directory service and adds members.
        boolean isCreate = (operation == Operation.CREATE || operation == Operation.UPDATE);
        // Stays false when the pool is missing from the tracker snapshot, and is reported that way
        // in events.
        boolean cloudManaged = false;

        try {
            DALPartialObject desktopEntitlementPo = desktopEntitlementPoMap.get(desktopPoolGuid);

            // A GUID without a prefetched record throws while desktopPoolFound is still false and
            // success is false, so the finally block adds no responses and sends no events; the
            // caller maps this to NOT_FOUND.
            if (desktopEntitlementPo == null) {
                throw new ObjectNotFound(DESKTOP_POOL_NOT_FOUND_ERROR);
            }
            // A pool missing from the tracker snapshot skips session and cloud validation
            // entirely; only the stored record is required.
            Optional<PoolInformation> poolInformationOptional = getPoolInfo(desktopPoolGuid, allPoolsSet);
            if (poolInformationOptional.isPresent()) {
                validateDesktopPO(poolInformationOptional.get(), isCreate);
                cloudManaged = poolInformationOptional.get().isCloudManaged();
            }

            // Set only after validation passes, so a BadPayloadException from validateDesktopPO
            // leaves it false.
            desktopPoolFound = true;
            desktopName = desktopEntitlementPo.get(DesktopPoolEntityDefinition.POOL_NAME);
            desktopDisplayName = desktopEntitlementPo
                    .get(DesktopPoolEntityDefinition.DESKTOP_DISPLAY_NAME);

            // SIDs that fail lookup or are rejected get their error entries added to retVals here
            // and are left out of the returned map.
            validUserOrGroupSid2InfoMap = validateAndFetchUserOrGroupInfoMap(userOrGroupSids, isCreate, retVals,
                    userOrGroupSid2InfoMap);
            // Writes the member set only if at least one SID changes; SIDs absent from the valid
            // map are never touched.
            updateEntitlementsInLdap(desktopEntitlementPo, isCreate, userOrGroupSidsToUpdate,
                    validUserOrGroupSid2InfoMap);
            // success is set only after the write, so a failing write leaves the changed SIDs
            // reported as INTERNAL_SERVER_ERROR in the finally block.
            success = true;
            if (isCreate) {
                // Runs after success is set; updateLocalFsp logs and skips each per-SID failure,
                // so it cannot change the outcome.
                updateLocalFsp(validUserOrGroupSid2InfoMap);
            }
            return retVals;
        } finally {
            // commonAttrs holds the pool-level attributes; sendEvent overwrites the SID and
            // display entries on each iteration, so one map serves every event.
            Map<EventAttribute, String> commonAttrs = new HashMap<>();
            commonAttrs.put(PROP_VIEW_API_DESKTOP_ID, desktopPoolGuid);
            commonAttrs.put(PROP_DESKTOP_ID, desktopName);
            commonAttrs.put(PROP_DESKTOP_DISPLAY, desktopDisplayName);
            commonAttrs.put(PROP_CLOUD_MANAGED, String.valueOf(cloudManaged));
            for (String sid : userOrGroupSids) {
                // Responses are added only for SIDs that passed validation. Failed SIDs already
                // have an entry from processUserOrGroupSid, and none are added if the pool check
                // failed.
                if (desktopPoolFound && validUserOrGroupSid2InfoMap != null
                        && validUserOrGroupSid2InfoMap.containsKey(sid)) {
                    prepareResponses(retVals, sid, userOrGroupSidsToUpdate, operation, success);
                }
                // Called for every SID, but sendEvent emits an event only when the write succeeded
                // and that SID actually changed.
                sendEvent(sid, userOrGroupSidsToUpdate, validUserOrGroupSid2InfoMap, commonAttrs, isCreate, success);
            }
        }
    }

    /**
     * Works out which SIDs change and applies them to the record: create adds SIDs that are not
     * yet members, and delete removes SIDs that are. Example: with members {A, B}, a create with
     * {B, C} changes only C, and a delete with {B, C} changes only B.
     */
    private void updateEntitlementsInLdap(DALPartialObject po, boolean isCreate, Set<String> userOrGroupSidsToUpdate,
            Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap) {
        ChangeTrackingSet<String> members = po
                .get(DesktopPoolEntityDefinition.MEMBER_SIDS);
        if (members == null) {
            // A record without a member set starts from an empty set, so a delete changes nothing
            // and a create writes a fresh set.
            members = new HashChangeTrackingSet<>();
        }
        for (String sid : userOrGroupSid2InfoMap.keySet()) {
            boolean containsAlready = members.contains(sid);
            //Create entitlement is user is not assigned to desktop pool yet
            //Delete entitlement is user is assigned to desktop pool
            if ((isCreate && !containsAlready) || (!isCreate && containsAlready)) {
                userOrGroupSidsToUpdate.add(sid);
            }
        }

        // No write happens when nothing changes, for example when re-adding existing members.
        if (!userOrGroupSidsToUpdate.isEmpty()) {
            if (isCreate) {
                members.addAll(userOrGroupSidsToUpdate);
            } else {
                members.removeAll(userOrGroupSidsToUpdate);
            }
            // The modified set is put back on the record before writing, so the change is included
            // even when the set was created empty above.
            po.set(DesktopPoolEntityDefinition.MEMBER_SIDS, members);
            po.remove(EntityDefinition.OBJECT_GUID_STORED);
            po.write();
        }
    }

    /**
     * Picks one status per validated SID. For an unchanged SID, CREATE gives CONFLICT because it
     * is already entitled, UPDATE gives OK, and DELETE gives NOT_FOUND because it was not
     * entitled.
     */
    private void prepareResponses(List<EntitlementResponseInfo> retVals, String sid,
            Set<String> userOrGroupSidsToUpdate, Operation operation, boolean success) {
        if (!userOrGroupSidsToUpdate.contains(sid)) {
            if (operation == Operation.CREATE) {
                retVals.add(
                        new EntitlementResponseInfo(sid, "entitlements.desktop-pool.create.already.exist.error",
                                null, CONFLICT));
            } else if (operation == Operation.UPDATE) {
                retVals.add(new EntitlementResponseInfo(sid, OK));
            } else {
                retVals.add(new EntitlementResponseInfo(sid,
                        "entitlements.desktop-pool.entitlement.find.error", null, NOT_FOUND));
            }
        } else {
            // For a changed SID the status depends on the write: CREATED, OK or NO_CONTENT when it
            // succeeded, otherwise INTERNAL_SERVER_ERROR.
            if (success) {
                if (operation == Operation.CREATE) {
                    retVals.add(new EntitlementResponseInfo(sid, CREATED));
                } else if (operation == Operation.UPDATE) {
                    retVals.add(new EntitlementResponseInfo(sid, OK));
                } else {
                    retVals.add(new EntitlementResponseInfo(sid, NO_CONTENT));
                }
            } else {
                retVals.add(
                        new EntitlementResponseInfo(sid, "entitlements.desktop-pool.read.unexpected.error", null,
                                INTERNAL_SERVER_ERROR));
            }
        }
    }

    /**
     * Resolves every requested SID and drops those that fail, whose errors are already in retVals;
     * the rest are keyed by the info's own id. Later lookups use the requested SID, so they match
     * only when the returned id equals it.
     */
    private Map<String, ADUserOrGroupInfo> validateAndFetchUserOrGroupInfoMap(Set<String> userOrGroupSids,
            boolean isCreate, List<EntitlementResponseInfo> retVals,
            Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap) {
        return userOrGroupSids.stream()
                .map(sid -> processUserOrGroupSid(sid, isCreate, retVals, userOrGroupSid2InfoMap))
                .filter(Objects::nonNull) // Filter out null values
                .collect(Collectors.toMap(ADUserOrGroupSummary::getId, Function.identity()));
    }

    /**
     * Returns the resolved info, or null after recording an error entry. Lookups are cached in the
     * shared map through computeIfAbsent. A lookup that throws caches nothing, so a later spec
     * tries again, and a null result is not cached and is dropped by the caller's filter.
     */
    private ADUserOrGroupInfo processUserOrGroupSid(String sid, boolean isCreate,
            List<EntitlementResponseInfo> retVals,
            Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap) {
        try {
            userOrGroupSid2InfoMap.computeIfAbsent(sid, info -> getUserOrGroupInfo(sid, isCreate));
            ADUserOrGroupInfo adUserOrGroupInfo = userOrGroupSid2InfoMap.get(sid);
            // The unauthenticated-access check comes after the lookup, so the info is cached even
            // when the SID is rejected. It applies only to CREATE and UPDATE, so such a SID can
            // still be removed.
            if (isCreate && this.unauthenticatedAccessHelper.isUnauthenticatedAccessUser(sid)) {
                LOGGER.debug(UNAUTHENTICATED_ACCESS_USER_ERROR);
                retVals.add(new EntitlementResponseInfo(sid,
                        "entitlements.desktop-pool.unauthenticated.user.entitle.error", null, BAD_REQUEST));
                return null; // Return null to indicate failure
            }
            return adUserOrGroupInfo;
        } catch (EntityNotFoundException e) {
            LOGGER.debug(e);
            retVals.add(new EntitlementResponseInfo(sid,
                    "entitlements.desktop-pool.user.group.find.error", null, NOT_FOUND));
            return null; 
        } catch (UnexpectedServerException e) {
            LOGGER.debug(e);
            retVals.add(new EntitlementResponseInfo(sid,
                    "entitlements.desktop-pool.read.unexpected.error", null, INTERNAL_SERVER_ERROR));
            return null; 
        } catch (Exception e) {
            LOGGER.debug(e);
            retVals.add(new EntitlementResponseInfo(sid,
                    "entitlements.desktop-pool.read.unexpected.error", null, INTERNAL_SERVER_ERROR));
            return null; 
        }
    }

    /**
     * Creates and updates resolve the SID through the directory service, while deletes read the
     * local LDAP copy, which updateLocalFsp refreshes after successful creates.
     */
    private ADUserOrGroupInfo getUserOrGroupInfo(String id, boolean isCreate) {
        ADUserOrGroupInfo adUserOrGroupInfo;
        if (isCreate) {
            adUserOrGroupInfo = this.adUserOrGroupService.getADUserOrGroupInfo(id);
        } else {
            adUserOrGroupInfo = this.fspHelper.getADUserOrGroupInfoFromLocalLDAP(id);
        }
        return adUserOrGroupInfo;
    }

    /**
     * Throws BadPayloadException for pools that cannot be entitled from this session, and
     * application-session pools are always rejected. For pool types without multiple sessions, a
     * cloud admin may not touch non-cloud pools, and a non-cloud session may not add entitlements
     * to cloud-managed pools, though it may remove them.
     */
    private void validateDesktopPO(PoolInformation poolInfo, boolean isCreate) {
        // session type 1 is the application session type
        if (poolInfo.getSupportedSessionType() == 1) {
            LOGGER.debug(DESKTOP_POOL_APPLICATION_SESSION_TYPE_ERROR);
            throw new BadPayloadException("entitlements.desktop-pool.application.session.type.error",
                    (Object[]) null);
        }

        if (!poolInfo.getPoolType().areMultipleSessionsSupported()) {
            // An absent answer counts as not a cloud admin.
            boolean isCloudAdmin = AuthenticationUtil.isCloudAdmin().orElse(false);
            if (isCloudAdmin && !poolInfo.isCloudManaged()) {
                String errorMessage = isCreate ? NON_CLOUD_DESKTOP_CREATE_ERROR : NON_CLOUD_DESKTOP_DELETE_ERROR;
                String errorKey = isCreate
                        ? "entitlements.non-cloud.desktop-pool.create.cloud.session.error"
                        : "entitlements.desktop-pool.delete.cloud.session.error";
                LOGGER.debug(errorMessage);
                throw new BadPayloadException(errorKey, (Object[]) null);
            }

            if (!isCloudAdmin && poolInfo.isCloudManaged() && isCreate) {
                LOGGER.debug(NON_CLOUD_SESSION_ERROR);
                throw new BadPayloadException("entitlements.cloud.desktop-pool.create.non-cloud.session.error",
                        (Object[]) null);
            }
        }
    }

    /**
     * Linear scan of the snapshot by object GUID; it returns empty when the tracker has no
     * matching pool.
     */
    private Optional<PoolInformation> getPoolInfo(String desktopPoolGuid, Set<PoolInformation> allPoolsSet) {
        return allPoolsSet.stream()
                .filter(poolInfo -> desktopPoolGuid.equals(poolInfo.getDesktopPoolObjectGUID()))
                .findFirst();
    }

    /**
     * Refreshes the local copy for every SID that passed validation, not just the changed ones;
     * each failure is logged and the loop continues.
     */
    private void updateLocalFsp(Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap) {
        // update local cache of domain users/groups
        for (String sid : userOrGroupSid2InfoMap.keySet()) {
            try {
                this.adUtilService.updateLocalFSP(sid);
            } catch (Exception e) {
                LOGGER.error("Unable to update FSP for " + sid + " in local LDAP", e);
            }
        }
    }

    private void sendEvent(String sid, Set<String> userOrGroupSidsToUpdate,
            Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap, Map<EventAttribute, String> commonAttrs,
            boolean isCreate, boolean success) {
        // A null map or an unresolved SID leaves the display name null in the event.
        ADUserOrGroupInfo adUserOrGroupInfo = (userOrGroupSid2InfoMap != null) ? userOrGroupSid2InfoMap.get(sid) : null;
        String userOrGroupDisplayName = (adUserOrGroupInfo == null) ? null : adUserOrGroupInfo.getDisplayName();
        commonAttrs.put(EventAttribute.PROP_ENTITLEMENT_SID, sid);
        commonAttrs.put(EventAttribute.PROP_ENTITLEMENT_DISPLAY, userOrGroupDisplayName);
        // Events fire only for SIDs whose membership changed in a successful write, so no-op and
        // failed SIDs produce none.
        if (success && userOrGroupSidsToUpdate.contains(sid)) {
            this.eventLogger.createAndSendEvent(isCreate ? VLSI_DESKTOP_USER_ENTITLEMENT_ADDED
                    : VLSI_DESKTOP_USER_ENTITLEMENT_DELETED, commonAttrs);
        }
    }

    /**
     * Builds one EntitlementInfo per record in page order, copying members the same way as
     * getDesktopPoolEntitlements.
     */
    private List<EntitlementInfo> extractResults(DALPagedResult pagedResult) {
        List<EntitlementInfo> results = new ArrayList<>();
        for (DALPartialObject po : pagedResult) {
            EntitlementInfo info = new EntitlementInfo();
            String desktopPoolId = po.get(DesktopPoolEntityDefinition.OBJECT_GUID);
            info.setId(desktopPoolId);
            // Get user group SIDS from desktop pool and convert it to spec.
            if (po.get(DesktopPoolEntityDefinition.MEMBER_SIDS) != null) {
                info.setAdUserOrGroupIds(
                        new ArrayList<>((Collection<String>) po.get(DesktopPoolEntityDefinition.MEMBER_SIDS)));
            } else {
                info.setAdUserOrGroupIds(Collections.emptyList());
            }
            results.add(info);
        }
        return results;
    }
}
