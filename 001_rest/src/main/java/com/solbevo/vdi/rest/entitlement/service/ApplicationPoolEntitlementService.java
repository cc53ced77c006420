/*
 * Serves the REST operations on application-pool entitlements: reading one pool's member SIDs,
 * listing a filtered and paged set of pools, and adding or removing AD users or groups in bulk.
 * The bulk path first checks a folder-level privilege and then loads the entitlement and
 * application objects for every requested pool, in batches, into maps keyed by GUID. It then
 * handles each spec in turn: it enforces the per-pool privilege, validates the SIDs through lookup
 * caches that all specs share, writes the changed member set and, on create, refreshes the local
 * FSP entries. A finally block turns the outcome into per-SID responses and events. A failure in
 * one spec becomes that spec's status in the result list instead of aborting the whole request.
 */
package com.solbevo.vdi.rest.entitlement.service;

import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.dal.util.HashChangeTrackingSet;
import com.solbevo.vdi.events.enums.EventAttribute;
import com.solbevo.vdi.events.enums.EventType;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.exception.InsufficientPermissionException;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.entity.EntityDefinition;
import com.solbevo.vdi.rest.common.exception.BadPayloadException;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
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
import com.solbevo.vdi.rest.inventory.entity.ApplicationPoolEntityDefinition;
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
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class ApplicationPoolEntitlementService {

    private final static Logger LOGGER = Logger.getLogger(ApplicationPoolEntitlementService.class);

    private static final String APPLICATION_POOL_NOT_FOUND_ERROR = "Application Pool with requested ID was not found";
    private static final String ENTITLEMENT_READ_ERROR = "Unable to read Application pool entitlements";
    private static final String APPLICATION_POOL_READ_ERROR = "Unable to read Application pool entitlements";
    private static final String UNAUTHENTICATED_ACCESS_USER_VDI_APP_ERROR = "Cannot entitle unauthenticated user for VDI hosted application";
    private static final String UNEXPECTED_SERVER_EXCEPTION_ERROR = "Unexpected server exception occurred";
    /**
     * Upper bound on the number of GUIDs ORed into one filter by getApplicationEntitlementPoMap;
     * for example 2500 ids give three queries of 1000, 1000 and 500.
     */
    private static final int BATCH_SIZE = 1000;

    private final ADUserOrGroupService adUserOrGroupService;
    private final ADUtilService adUtilService;
    /**
     * Store for the entitlement entity, which supplies MEMBER_SIDS, NAME and DISPLAY_NAME and is
     * the object that gets written back.
     */
    private final DALObjectStore localApplicationEntitlementStore;
    /**
     * Store for the application pool read entity, which supplies SOURCE_TYPE and DESKTOP_POOL_ID;
     * in this class it is only read.
     */
    private final DALObjectStore readAndDeleteAppPoolStore;
    private final UnauthenticatedAccessUserHelper unauthenticatedAccessHelper;
    private final DalFilterHelper dalFilterHelper;
    private final RestEventLogger eventLogger;
    private final PermissionHelper permissionHelper;
    private final FSPHelper fspHelper;

    @Autowired
    public ApplicationPoolEntitlementService(DefaultDALContext context, ADUserOrGroupService adUserOrGroupService,
                                             ADUtilService adUtilService, UnauthenticatedAccessUserHelper unauthenticatedAccessHelper,
                                             DalFilterHelper dalFilterHelper, RestEventLogger eventLogger, PermissionHelper permissionHelper,
                                             FSPHelper fspHelper) {
        // Both stores come from the same DAL context and are resolved once, at construction, from
        // their entity definitions.
        this.localApplicationEntitlementStore = ApplicationPoolEntityDefinition.LOCAL_APPLICATION_ENTITLEMENT_ENTITY
                .getObjectStore(context);
        this.readAndDeleteAppPoolStore = ApplicationPoolEntityDefinition.APPLICATION_POOL_READ_ENTITY
                .getObjectStore(context);
        this.adUserOrGroupService = adUserOrGroupService;
        this.adUtilService = adUtilService;
        this.unauthenticatedAccessHelper = unauthenticatedAccessHelper;
        this.dalFilterHelper = dalFilterHelper;
        this.eventLogger = eventLogger;
        this.permissionHelper = permissionHelper;
        this.fspHelper = fspHelper;
    }

    public EntitlementInfo getApplicationPoolEntitlements(String id) {
        // POOL_VIEW on this specific pool is enforced before any store access.
        permissionHelper.enforcePrivilegesForResourceId(
                "entitlements.application-pool.read.permission.error",
                null, id,
                PermissionHelper.ResourceType.APPLICATION_POOL, List.of(AdminPrivilege.POOL_VIEW));

        try {
            DALObjectStore.DALPartialObject po = localApplicationEntitlementStore.getByObjectGUID(id);
            EntitlementInfo info = new EntitlementInfo();
            if (po.get(ApplicationPoolEntityDefinition.MEMBER_SIDS) != null) {
                // The member set is copied into a new ArrayList, so the returned info does not
                // share the store object's collection. A missing attribute yields an empty list
                // rather than null.
                info.setAdUserOrGroupIds(new ArrayList<>((Collection<String>) po
                        .get(ApplicationPoolEntityDefinition.MEMBER_SIDS)));
            } else {
                info.setAdUserOrGroupIds(Collections.emptyList());
            }
            info.setId(id);
            return info;
        } catch (ObjectNotFound e) {
            // A GUID that is not in the store becomes EntityNotFoundException carrying the id. Any
            // other data-layer failure becomes the generic UnexpectedServerException below.
            LOGGER.trace(APPLICATION_POOL_NOT_FOUND_ERROR, e);
            throw new EntityNotFoundException("entitlements.application-pool.find.error", null, id, e);
        } catch (DataLayerException e) {
            LOGGER.trace(UNEXPECTED_SERVER_EXCEPTION_ERROR, e);
            throw new UnexpectedServerException("entitlements.unexpected.server.error", null, e);
        }
    }

    /**
     * Lists entitlements for the current request. It turns the optional search filter held in
     * QueryContextHolder into a DAL filter and combines it with folder privileges. It then uses
     * that single filter for both the total count and the page fetch, with controls built by
     * PaginationUtils.
     */
    public List<EntitlementInfo> listApplicationPoolEntitlements() {
        List<EntitlementInfo> results;
        try {
            DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
            Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
            AttrFilter filter = null;
            if (searchFilterContext.isPresent()) {
                Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
                filter = dalFilterHelper.createDalFilter(baseFilter,
                        ApplicationPoolEntityDefinition.LOCAL_APPLICATION_ENTITLEMENT_ENTITY,
                        EntitlementInfo.class);
            }

            // The filter passed in may still be null when the request has no search filter. The
            // returned filter replaces it, so the count and the page are computed under the same
            // restriction.
            filter = permissionHelper.addFolderPrivilegesToFilter(
                    "entitlements.application-pool.read.permission.error",
                    null, Collections.singletonList(AdminPrivilege.POOL_VIEW), InventoryEntityDefinition.FOLDER_DN,
                    filter);

            // Set Total Count
            QueryContextHolder.setTotalCount(localApplicationEntitlementStore.countWithFilter(filter));
            // Fetch the requested page
            try (DALObjectStore.DALPagedResult pagedResult = localApplicationEntitlementStore.filter(filter, controls)) {
                // The try-with-resources closes the paged result even when extractResults throws.
                results = extractResults(pagedResult);
            }
        } catch (DataLayerException e) {
            LOGGER.debug(ENTITLEMENT_READ_ERROR, e);
            throw new UnexpectedServerException("entitlements.application-pool.read.unexpected.error", null, e);
        }
        // determine if there are more records
        PaginationUtils.setHasMoreRecordsHeader();
        return results;
    }

    public List<BulkEntitlementResponseInfo> bulkCreateApplicationPoolEntitlements(List<EntitlementSpec> specs) {
        // Create and delete share one implementation, and the boolean selects the mode for the
        // whole request.
        return bulkCreateOrDeleteApplicationPoolEntitlements(specs, true);
    }

    public List<BulkEntitlementResponseInfo> bulkDeleteApplicationPoolEntitlements(List<EntitlementSpec> specs) {
        return bulkCreateOrDeleteApplicationPoolEntitlements(specs, false);
    }

    /**
     * Runs the bulk operation and returns exactly one response per spec, in input order. Per-spec
     * exceptions map to statuses: a missing pool gives 404, a BadPayloadException gives 400 with
     * its own error key, a permission failure gives 403, and anything else gives 500. The two
     * caches live only for this call, so a SID repeated across specs is looked up once, always in
     * the same mode.
     */
    private List<BulkEntitlementResponseInfo> bulkCreateOrDeleteApplicationPoolEntitlements(List<EntitlementSpec> specs,
                                                                                            boolean isCreate) {
        // This single check on any folder runs before the lookups. Each pool is checked again
        // individually in createOrDeleteApplicationPoolEntitlements.
        permissionHelper.enforceAtLeastOnePrivilegeOnAnyFolder(
                "entitlements.application-pool.manage.permission.error",
                null,
                null,
                List.of(AdminPrivilege.POOL_ENTITLE));
        List<BulkEntitlementResponseInfo> responses = new ArrayList<>();

        //This map will cache the ADUserOrGroup info to prevent multiple calls to get the same info
        Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap = new HashMap<>();

        //This map will cache whether a user or group is an unauthenticated access user to avoid multiple calls
        Map<String, Boolean> isUnauthenticatedAccessUserMap = new HashMap<>();

        List<String> applicationPoolIds = specs.stream().map(EntitlementSpec::getId)
                .collect(Collectors.toList());
        // Both lookups run before the loop and outside its try. A data-layer failure here
        // therefore escapes the whole bulk call as UnexpectedServerException instead of becoming a
        // per-spec status.
        Map<String, DALObjectStore.DALPartialObject> appEntitlementPoMap =
                getApplicationEntitlementPoMap(applicationPoolIds, localApplicationEntitlementStore);

        Map<String, DALObjectStore.DALPartialObject> applicationPoMap =
                getApplicationEntitlementPoMap(applicationPoolIds, readAndDeleteAppPoolStore);

        for (EntitlementSpec spec : specs) {
            try {
                // A spec whose pool is absent from either map throws ObjectNotFound inside this
                // call, and that is reported as NOT_FOUND below.
                List<EntitlementResponseInfo> details = createOrDeleteApplicationPoolEntitlements(spec, isCreate,
                        userOrGroupSid2InfoMap, isUnauthenticatedAccessUserMap, appEntitlementPoMap, applicationPoMap);
                responses.add(new BulkEntitlementResponseInfo(spec.getId(), HttpStatus.OK, details));
            } catch (ObjectNotFound | EntityNotFoundException e) {
                LOGGER.debug(e);
                responses.add(new BulkEntitlementResponseInfo(spec.getId(),
                        "entitlements.application-pool.find.error", null, HttpStatus.NOT_FOUND));
            } catch (BadPayloadException e) {
                LOGGER.debug(e);
                responses.add(new BulkEntitlementResponseInfo(spec.getId(), e.getErrorKey(),
                        null, HttpStatus.BAD_REQUEST));
            } catch (InsufficientPermissionException e) {
                LOGGER.debug(e);
                responses.add(new BulkEntitlementResponseInfo(spec.getId(),
                        "entitlements.application-pool.manage.permission.error", null, HttpStatus.FORBIDDEN));
            } catch (Exception e) {
                LOGGER.debug(e);
                responses.add(new BulkEntitlementResponseInfo(spec.getId(),
                        "entitlements.unexpected.server.error", null, HttpStatus.INTERNAL_SERVER_ERROR));
            }
        }
        return responses;
    }

    /**
     * Returns the hosting desktop pool id only for source type 1 and null otherwise. A null result
     * later disables the unauthenticated-user rejection for every SID of that pool.
     */
    private String getDesktopPoolId(DALObjectStore.DALPartialObject appPo) {
        // Source type 1 marks an application hosted on a desktop pool
        if (appPo.get(ApplicationPoolEntityDefinition.SOURCE_TYPE) == 1) {
            return appPo.get(ApplicationPoolEntityDefinition.DESKTOP_POOL_ID);
        } else {
            return null;
        }
    }

    /**
     * Fetches the objects for the given GUIDs from the given store, in batches, and returns them
     * keyed by OBJECT_GUID. A GUID with no matching object is simply absent from the map. An empty
     * id list runs no query and returns an empty map.
     */
    private Map<String, DALObjectStore.DALPartialObject> getApplicationEntitlementPoMap(
            List<String> applicationPoolIds, DALObjectStore objectStore) {
        Map<String, DALObjectStore.DALPartialObject> appEntitlementPoMap = new HashMap<>();

        // Create batches of application pool ids
        AtomicInteger counter = new AtomicInteger();
        // The counter numbers the elements in stream order, and index / BATCH_SIZE is the batch
        // key: indexes 0–999 go to batch 0 and 1000–1999 to batch 1. The order of the batches does
        // not matter because every batch merges into the same map.
        Collection<List<String>> result = applicationPoolIds.stream()
                .collect(Collectors.groupingBy(it -> counter.getAndIncrement() / BATCH_SIZE)).values();
        for (List<String> poolIds : result) {
            AttrFilter filter = InventoryUtil.buildOrAttrFilter(ApplicationPoolEntityDefinition.OBJECT_GUID,
                    new HashSet<>(poolIds));

            try (DALObjectStore.DALPagedResult pagedResult = objectStore.filter(filter)) {
                for (DALObjectStore.DALPartialObject po : pagedResult) {
                    appEntitlementPoMap.put(po.get(ApplicationPoolEntityDefinition.OBJECT_GUID), po);
                }
            } catch (DataLayerException e) {
                // The store that failed decides which error key is reported: entitlement read
                // versus inventory read.
                if (objectStore.equals(localApplicationEntitlementStore)) {
                    LOGGER.debug(ENTITLEMENT_READ_ERROR, e);
                    throw new UnexpectedServerException("entitlements.application-pool.read.unexpected.error", null, e);
                } else {
                    LOGGER.debug(APPLICATION_POOL_READ_ERROR, e);
                    throw new UnexpectedServerException("inventory.application-pool.read.unexpected.error", null, e);
                }
            }
        }
        return appEntitlementPoMap;
    }

    /**
     * Handles one spec. The pool privilege check runs before the try, so a permission failure
     * sends no events. Inside the try, applicationPoolFound and success record how far processing
     * got. The finally block always builds the responses and events from those flags. The returned
     * list is the same object the finally block appends to, so the caller also sees those entries.
     */
    private List<EntitlementResponseInfo> createOrDeleteApplicationPoolEntitlements(EntitlementSpec spec,
                                                                                    boolean isCreate, Map<String,
                                                                                            ADUserOrGroupInfo> userOrGroupSid2InfoMap,
                                                                                    Map<String, Boolean> isUnauthenticatedAccessUserMap,
                                                                                    Map<String, DALObjectStore.DALPartialObject> appEntitlementPoMap,
                                                                                    Map<String, DALObjectStore.DALPartialObject> applicationPoMap) {
        String applicationPoolGuid = spec.getId();

        permissionHelper.enforcePrivilegesForResourceId(
                "entitlements.application-pool.manage.permission.error",
                null, applicationPoolGuid,
                PermissionHelper.ResourceType.APPLICATION_POOL,
                List.of(AdminPrivilege.POOL_ENTITLE));

        Set<String> userOrGroupSids = spec.getAdUserOrGroupIds();
        List<EntitlementResponseInfo> retVals = new ArrayList<>(userOrGroupSids.size());

        String applicationName = null;
        String applicationDisplayName = null;
        Map<String, ADUserOrGroupInfo> validUserOrGroupSid2InfoMap = null;
        Set<String> userOrGroupSidsToUpdate = new HashSet<>();
        boolean applicationPoolFound = false;
        boolean success = false;

        try {
            DALObjectStore.DALPartialObject appPo = applicationPoMap.get(applicationPoolGuid);
            DALObjectStore.DALPartialObject appEntitlementPo = appEntitlementPoMap.get(applicationPoolGuid);
            // Both objects are required: the application object for its source type and the
            // entitlement object for the names and members. If either is missing, the spec is
            // reported as not found.
            if (appPo == null || appEntitlementPo == null) {
                throw new ObjectNotFound(APPLICATION_POOL_NOT_FOUND_ERROR);
            }
            String desktopPoolId = getDesktopPoolId(appPo);

            // From here on, the finally block will produce per-SID responses for the SIDs that
            // passed validation.
            applicationPoolFound = true;

            applicationName = appEntitlementPo.get(ApplicationPoolEntityDefinition.NAME);
            applicationDisplayName = appEntitlementPo.get(ApplicationPoolEntityDefinition.DISPLAY_NAME);

            // Check ADUserOrGroup
            validUserOrGroupSid2InfoMap = validateAndFetchUserOrGroupInfoMap(userOrGroupSids, isCreate, retVals,
                    userOrGroupSid2InfoMap, isUnauthenticatedAccessUserMap, desktopPoolId);

            // Update entitlements
            updateEntitlementsInLdap(appEntitlementPo, isCreate, userOrGroupSidsToUpdate,
                    validUserOrGroupSid2InfoMap);
            // Set only after the write returns. The FSP refresh that follows cannot clear it,
            // because updateLocalFsp swallows its own failures.
            success = true;

            // Update local FSP
            if (isCreate) {
                updateLocalFsp(validUserOrGroupSid2InfoMap);
            }

            // The finally block still appends the created, deleted, conflict or error entries to
            // this same list before the caller receives it.
            return retVals;
        } finally {
            // Send events
            Map<EventAttribute, String> commonAttrs = new HashMap<>();
            commonAttrs
                    .put(EventAttribute.PROP_VIEW_API_APPLICATION_ID, applicationPoolGuid);
            commonAttrs
                    .put(EventAttribute.PROP_APPLICATION_ID, applicationName);
            commonAttrs.put(EventAttribute.PROP_APPLICATION_DISPLAY_NAME,
                    applicationDisplayName);
            for (String sid : userOrGroupSids) {
                // Only SIDs that passed validation get a response here. When the pool was missing,
                // the map is null, no per-SID entries are added, and the spec as a whole is
                // reported as not found.
                if (applicationPoolFound && validUserOrGroupSid2InfoMap != null
                        && validUserOrGroupSid2InfoMap.containsKey(sid)) {
                    prepareResponses(retVals, sid, userOrGroupSidsToUpdate, isCreate,
                            success);
                }
                // An event is sent for every requested SID, including those that were rejected or
                // never processed. Those SIDs get the failed event type.
                sendEvent(sid, userOrGroupSidsToUpdate, validUserOrGroupSid2InfoMap, commonAttrs, isCreate, success);
            }
        }
    }

    /**
     * Collects into the caller's set the SIDs whose membership would actually change, then applies
     * and writes them. For example, with members {A,B}, a create of A and C updates only {C}, and
     * a delete of A and C updates only {A}. When nothing changes, nothing is written. The set is
     * filled before the write, so if the write throws, those SIDs are later reported as errors.
     */
    private void updateEntitlementsInLdap(DALObjectStore.DALPartialObject po, boolean isCreate,
                                          Set<String> userOrGroupSidsToUpdate, Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap) {
        ChangeTrackingSet<String> members = po.get(ApplicationPoolEntityDefinition.MEMBER_SIDS);
        if (members == null) {
            // A pool with no member attribute starts from an empty tracking set. A delete then
            // finds nothing to remove.
            members = new HashChangeTrackingSet();
        }
        for (String sid : userOrGroupSid2InfoMap.keySet()) {
            boolean containsAlready = members.contains(sid);
            // Validate
            if ((isCreate && !containsAlready) || (!isCreate && containsAlready)) {
                userOrGroupSidsToUpdate.add(sid);
            }
        }
        // Write changes to LDAP
        if (!userOrGroupSidsToUpdate.isEmpty()) {
            if (isCreate) {
                members.addAll(userOrGroupSidsToUpdate);
            } else {
                members.removeAll(userOrGroupSidsToUpdate);
            }
            po.set(ApplicationPoolEntityDefinition.MEMBER_SIDS, members);
            po.remove(EntityDefinition.OBJECT_GUID_STORED);
            po.write();
        }
    }

    /**
     * Chooses each validated SID's status. A SID that is not in the update set gives 409 on create
     * (already a member) and 404 on delete (not a member). A SID in the set gives 201 or 204 when
     * the write succeeded and 500 when it did not.
     */
    private void prepareResponses(List<EntitlementResponseInfo> retVals, String sid, Set<String> userOrGroupSidsToUpdate,
                                  boolean isCreate, boolean success) {
        if (!userOrGroupSidsToUpdate.contains(sid)) {
            if (isCreate) {
                retVals.add(new EntitlementResponseInfo(sid,
                        "entitlements.application-pool.create.already.exist.error", null, HttpStatus.CONFLICT));
            } else {
                retVals.add(new EntitlementResponseInfo(sid,
                        "entitlements.application-pool.entitlement.find.error", null, HttpStatus.NOT_FOUND));
            }
        } else if (success) { // userOrGroupSidsToUpdate contains sid, so success shows if updated or failed
            if (isCreate) {
                retVals.add(new EntitlementResponseInfo(sid, HttpStatus.CREATED));
            } else {
                retVals.add(new EntitlementResponseInfo(sid, HttpStatus.NO_CONTENT));
            }
        } else {
            retVals.add(new EntitlementResponseInfo(sid, "entitlements.unexpected.server.error", null,
                    HttpStatus.INTERNAL_SERVER_ERROR));
        }
    }

    /**
     * Each SID goes through processUserOrGroupSid, which adds its own error entry to retVals on
     * rejection and returns null. The nulls are dropped, and the surviving infos are keyed by
     * their id, which gives the set of SIDs allowed to change.
     */
    private Map<String, ADUserOrGroupInfo> validateAndFetchUserOrGroupInfoMap(Set<String> userOrGroupSids,
                                                                              boolean isCreate,
                                                                              List<EntitlementResponseInfo> retVals,
                                                                              Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap,
                                                                              Map<String, Boolean> isUnauthenticatedAccessUserMap,
                                                                              String desktopPoolId) {
        return userOrGroupSids.stream().map(
                        sid -> processUserOrGroupSid(sid, isCreate, retVals, userOrGroupSid2InfoMap, isUnauthenticatedAccessUserMap, desktopPoolId))
                .filter(Objects::nonNull).collect(Collectors.toMap(ADUserOrGroupSummary::getId, Function.identity()));
    }

    /**
     * Returns the looked-up info for a SID, or null after recording an error response. Delete
     * skips the unauthenticated-user check. On create, a SID that is an unauthenticated access
     * user is rejected with 400, but only when the application is hosted on a desktop pool. A
     * lookup that throws stores nothing in the cache, so a later spec with the same SID tries the
     * lookup again.
     */
    private ADUserOrGroupInfo processUserOrGroupSid(String sid, boolean isCreate,
                                                    List<EntitlementResponseInfo> retVals,
                                                    Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap,
                                                    Map<String, Boolean> isUnauthenticatedAccessUserMap,
                                                    String desktopPoolId) {
        try {
            userOrGroupSid2InfoMap.computeIfAbsent(sid, (info -> getUserOrGroupInfo(sid, isCreate)));
            ADUserOrGroupInfo adUserOrGroupInfo = userOrGroupSid2InfoMap.get(sid);

            if (!isCreate) {
                return adUserOrGroupInfo;
            }

            // On create this lookup runs for every SID, even when desktopPoolId is null and its
            // result is not used. It is cached per SID for the rest of the bulk call.
            isUnauthenticatedAccessUserMap.computeIfAbsent(sid,
                    unauthenticated -> unauthenticatedAccessHelper.isUnauthenticatedAccessUser(sid));

            if (desktopPoolId != null && isUnauthenticatedAccessUserMap.get(sid)) {
                LOGGER.debug(UNAUTHENTICATED_ACCESS_USER_VDI_APP_ERROR);
                retVals.add(new EntitlementResponseInfo(sid,
                        "entitlements.application-pool.unauthenticated.user.entitle.error", null, HttpStatus.BAD_REQUEST));
                return null;
            } else {
                return adUserOrGroupInfo;
            }

        } catch (EntityNotFoundException e) {
            LOGGER.debug(e);
            retVals.add(new EntitlementResponseInfo(sid,
                    "entitlements.application-pool.user.group.find.error", null, HttpStatus.NOT_FOUND));
            return null;
        } catch (Exception e) {
            LOGGER.debug(e);
            retVals.add(new EntitlementResponseInfo(sid, "entitlements.unexpected.server.error", null,
                    HttpStatus.INTERNAL_SERVER_ERROR));
            return null;
        }
    }

    /**
     * Create resolves the SID through the AD user-or-group service. Delete reads it from local
     * LDAP through the FSP helper.
     */
    private ADUserOrGroupInfo getUserOrGroupInfo(String id, boolean isCreate) {
        ADUserOrGroupInfo adUserOrGroupInfo;
        if (isCreate) {
            adUserOrGroupInfo = adUserOrGroupService.getADUserOrGroupInfo(id);
        } else {
            //In Delete API, the user or group info is read from local LDAP
            adUserOrGroupInfo = fspHelper.getADUserOrGroupInfoFromLocalLDAP(id);
        }
        return adUserOrGroupInfo;
    }

    /**
     * Runs for every validated SID, including those that were already members. A failure is logged
     * and the loop moves on, so it changes neither the responses nor the events.
     */
    private void updateLocalFsp(Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap) {
        for (String sid : userOrGroupSid2InfoMap.keySet()) {
            try {
                adUtilService.updateLocalFSP(sid);
            } catch (Exception e) {
                LOGGER.error("Unable to update FSP for " + sid + " in local LDAP", e);
            }
        }
    }

    /**
     * Sends an added or deleted event only when the write succeeded and this SID was among the
     * changed ones. All other cases get the matching failed event: already a member, not a member,
     * rejected, pool missing, or write failed. For example, creating a SID that is already a
     * member returns 409 and sends ADD_FAILED. The display name is null when the SID never passed
     * validation.
     */
    private void sendEvent(String sid, Set<String> userOrGroupSidsToUpdate,
                           Map<String, ADUserOrGroupInfo> userOrGroupSid2InfoMap,
                           Map<EventAttribute, String> commonAttrs, boolean isCreate, boolean success) {
        ADUserOrGroupInfo adUserOrGroupInfo = userOrGroupSid2InfoMap != null ? userOrGroupSid2InfoMap.get(sid) : null;
        String userOrGroupDisplayName = adUserOrGroupInfo == null ? null : adUserOrGroupInfo.getDisplayName();

        commonAttrs.put(EventAttribute.PROP_ENTITLEMENT_SID, sid);
        commonAttrs.put(EventAttribute.PROP_ENTITLEMENT_DISPLAY, userOrGroupDisplayName);

        if (success && userOrGroupSidsToUpdate.contains(sid)) {
            eventLogger.createAndSendEvent(
                    isCreate ? EventType.VLSI_APPLICATION_USER_ENTITLEMENT_ADDED
                            : EventType.VLSI_APPLICATION_USER_ENTITLEMENT_DELETED,
                    commonAttrs);
        } else {
            eventLogger.createAndSendEvent(
                    isCreate ? EventType.VLSI_APPLICATION_USER_ENTITLEMENT_ADD_FAILED
                            : EventType.VLSI_APPLICATION_USER_ENTITLEMENT_DELETE_FAILED,
                    commonAttrs);
        }
    }

    /**
     * Converts each object on the page the same way as the single read, taking the id from
     * OBJECT_GUID and using an empty list when MEMBER_SIDS is absent.
     */
    private List<EntitlementInfo> extractResults(
            DALObjectStore.DALPagedResult pagedResult) {
        List<EntitlementInfo> results = new ArrayList<>();
        for (DALObjectStore.DALPartialObject po : pagedResult) {
            EntitlementInfo info = new EntitlementInfo();
            info.setId(po
                    .get(ApplicationPoolEntityDefinition.OBJECT_GUID));
            if (po.get(ApplicationPoolEntityDefinition.MEMBER_SIDS) != null) {
                info.setAdUserOrGroupIds(new ArrayList<>((Collection<String>) po
                        .get(ApplicationPoolEntityDefinition.MEMBER_SIDS)));
            } else {
                info.setAdUserOrGroupIds(Collections.emptyList());
            }
            results.add(info);
        }
        return results;
    }
}
