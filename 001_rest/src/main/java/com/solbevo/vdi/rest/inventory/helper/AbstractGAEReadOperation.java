package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DALObjectStore.DALPagedResult;
import com.solbevo.vdi.dal.DALObjectStore.DALPartialObject;
import com.solbevo.vdi.dal.DALPagedResultControls;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.exception.DataLayerException;
import com.solbevo.vdi.dal.exception.ObjectNotFound;
import com.solbevo.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.CustomFilterConfigurer;
import com.solbevo.vdi.rest.common.helper.DalFilterHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.MappingUtils;
import com.solbevo.vdi.rest.common.utils.PaginationUtils;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.common.utils.SortingUtils;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.solbevo.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.solbevo.vdi.rest.federation.util.FederationUtil;
import com.solbevo.vdi.rest.inventory.entity.GAEReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalApplicationEntitlementSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Abstract implementation of the {@link GAEReadOperation} interface.
 *
 * @param <T> The entity type that extends GlobalApplicationEntitlementInfo.
 * @param <S> The entity type that extends GlobalApplicationEntitlementSummary.
 * @param <C> The context type that extends GAEReadOperationContextV1.
 */
public abstract class
AbstractGAEReadOperation<T extends GlobalApplicationEntitlementInfo,
                         S extends GlobalApplicationEntitlementSummary,
                         C extends GAEReadOperationContextV1>
    implements GAEReadOperation <T, S> {

    private static final Logger LOGGER = Logger.getLogger(AbstractGAEReadOperation.class);

    protected static final String PERMISSION_ERROR = "Insufficient permission to %s Global Application Entitlement.";
    protected static final String UNABLE_TO_READ_GAE = "Unable to read Global Application Entitlement.";

    protected final DalFilterHelper dalFilterHelper;
    protected final DALObjectStore gaeInfoStore;
    protected final DALObjectStore gaeSummaryStore;
    protected final GlobalAssignmentHelper globalAssignmentHelper;
    protected final FSPHelper fspHelper;
    protected final PermissionHelper permissionHelper;
    protected final DALObjectStore podStore;
    protected final DALObjectStore uhsStore;
    protected final VDIContext vdiContext;
    protected final InventoryHelper inventoryHelper;

    protected AbstractGAEReadOperation(final DefaultDALContext defaultDALContext,
        final DalFilterHelper dalFilterHelper,
        final PermissionHelper permissionHelper,
        final GlobalAssignmentHelper globalAssignmentHelper,
        final FSPHelper fspHelper,
        final VDIContext vdiContext,
        final InventoryHelper inventoryHelper) {
        this.gaeSummaryStore =
            GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.gaeInfoStore =
            GlobalApplicationEntitlementEntityDefinition.INFO_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.podStore =
            GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.uhsStore =
            HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.dalFilterHelper = dalFilterHelper;
        this.globalAssignmentHelper = globalAssignmentHelper;
        this.fspHelper = fspHelper;
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.inventoryHelper = inventoryHelper;
    }

    /**
     * Returns the class type for model of summary-related data.
     *
     * @return The class type for model of summary-related data.
     */
    protected abstract Class<S> getSummaryModelClass();

    /**
     * Creates an instance of the model.
     *
     * @return The created instance.
     */
    protected abstract T createInfoModel();

    /**
     * Creates an instance of summary-related data model.
     *
     * @return The created summary-related data model.
     */
    protected abstract S createSummaryModel();

    /**
     * Performs additional processing on the provided information model using the given context
     * and partial object. This method may be implemented in subclasses to add custom post-processing
     * steps. It is designed to be called internally after populating the information model with data
     * retrieved from the object store.
     *
     * @param gaeInfo The information model to be post-processed. The method may modify this model.
     * @param po The DALPartialObject containing raw data fetched from the object store.
     * @param context The context for the read operation, providing additional information or settings
     * that may be necessary for certain processing steps.
     */
    protected abstract void postProcessInfo(T gaeInfo,
                                            DALPartialObject po, C context);

    /**
     * Performs additional processing on the summary-related data model using the given context
     * and partial object. This method may be implemented in subclasses to add custom post-processing
     * steps. It is designed to be called internally after populating the summary-related data model
     * with data retrieved from the object store.
     *
     * @param gaeSummary The summary-related data model to be post-processed. The method may modify
     * this model.
     * @param po The DALPartialObject containing raw data fetched from the object store.
     * @param context The context for the read operation, providing additional information or settings
     * that may be necessary for certain processing steps.
     */
    protected abstract void postProcessSummary(S gaeSummary,
                                               DALPartialObject po, C context);

    @Override
    public List<S> listGlobalApplicationEntitlements() {
        FederationUtil.enforcePodFederationInitialized();
        DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        AttrFilter filter = null;
        SortingUtils.updateDALControlsWithSortingParams(controls,
            GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF);
        if (searchFilterContext.isPresent()) {
            Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
            filter =
                dalFilterHelper.createDalFilter(baseFilter, GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF,
                    getSummaryModelClass(), getCustomDalFilterHandler());
        }
        // The folder-privilege restriction is combined with any search filter. It is also applied
        // when no search filter was given, in which case filter is null going in. The count and
        // the page below both use the combined filter, so the total matches what the caller is
        // allowed to see.
        filter =
            permissionHelper.addGlobalFolderPrivilegesToFilter("inventory.global-application-entitlement.read.permission.error",
                null, Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW),
                GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN, filter);
        // The total is computed from a separate count query with the same filter, ahead of paging.
        // Entries added or removed between the two queries can make it differ from the rows
        // actually returned.
        QueryContextHolder.setTotalCount(gaeSummaryStore.countWithFilter(filter));
        try (DALPagedResult pagedResult = gaeSummaryStore.filter(filter, controls)) {
            // The list path loads the backup-to-primary map once, scanning every entitlement that
            // has a backup DN. The summaries then get their primary id from that map instead of a
            // query per row.
            C context = createContext(true);
            ArrayList<S> gaeList = new ArrayList<>();
            for (DALPartialObject po : pagedResult) {
                S gaeSummary = createSummaryModel();
                populateGAESummary(gaeSummary, po, context);
                postProcessSummary(gaeSummary, po, context);
                gaeList.add(gaeSummary);
            }
            // This must be called after the paged result has been iterated, so that it can reflect
            // whether further pages remain.
            PaginationUtils.setHasMoreRecordsHeader();
            return gaeList;
        } catch (DataLayerException e) {
            LOGGER.trace(UNABLE_TO_READ_GAE, e);
            throw new UnexpectedServerException(
                "inventory.global-application-entitlement.read.unexpected.error",
                null, e);
        }
    }

    @Override
    public T getGlobalApplicationEntitlement(final String id) {
        // The privilege check runs before federation is enforced and before any lookup. A caller
        // without view rights therefore gets a permission error whether or not the id exists.
        permissionHelper.enforcePrivilegesForResourceId(
            "inventory.global-application-entitlement.read.permission.error",
            null,
            id,
            PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
            List.of(AdminPrivilege.FEDERATED_LDAP_VIEW)
        );
        FederationUtil.enforcePodFederationInitialized();
        T gaeInfo = createInfoModel();
        DALPartialObject po = null;
        String gaeDN = null;
        try {
            po = gaeInfoStore.getByObjectGUID(id);
            gaeDN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getDN(po.getObjectId());
            gaeInfo.setGaeDN(gaeDN);
            // The type check comes after the DN is computed, and an object of the wrong class is
            // reported as not found. This means a GUID that belongs to some other directory object
            // never leaks its data through this endpoint.
            if (!GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.isInstance(po)) {
                throw new ObjectNotFound("Global Application Entitlement not found");
            }
        } catch (ObjectNotFound e) {
            // handleEntityNotFound always throws, so control never reaches createContext with a
            // null po or gaeDN.
            handleEntityNotFound(id, e);
        } catch (DataLayerException e) {
            LOGGER.trace(UNABLE_TO_READ_GAE, e);
            throw new UnexpectedServerException(
                "inventory.global-application-entitlement.read.unexpected.error", null, e);
        }
        // The context is built without loading the backup map, because the detail path resolves
        // the primary id on its own through getPrimaryGaeId instead of a full scan.
        C context = createContext(false);
        populateGAEInfo(gaeInfo, gaeDN, po);
        postProcessInfo(gaeInfo, po, context);
        return gaeInfo;
    }

    /**
     * Creates and populates a context object for GAE read operations.
     *
     * @param loadContext A boolean flag indicating whether additional context data should be loaded.
     * @return The created context, populated according to the specified conditions.
     */
    protected C createContext(boolean loadContext) {
        // The cast is unchecked and is not verified here, because generics are erased at runtime.
        // A subclass whose C is narrower than GAEReadOperationContextV1 must override this method,
        // or it will get a ClassCastException where the context is first used as C.
        C context = (C) new GAEReadOperationContextV1();
        if (loadContext) {
            loadContext(context);
        }
        return context;
    }

    /**
     * Populates the provided context with necessary data for GAE read operations.
     *
     * @param context The context to be populated with additional data.
     */
    protected void loadContext(C context) {
        HashMap<String, String> backupGaeToPrimaryGaeMap = new HashMap<>();
        // This matches only entitlements that have a backup DN set, so the map holds
        // primary-to-backup links only. Without this filter, every entitlement would add a null
        // key.
        AttrFilter idFilter = AttrFilter.NotEquals(
            GlobalApplicationEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GAE_DN, null);
        try (DALPagedResult results = gaeInfoStore.filter(idFilter)) {
            for (DALPartialObject po : results) {
                // The key is the backup id and the value is the GUID of the entitlement that holds the
                // backup DN. If two primaries name the same backup, the later one in filter order
                // replaces the earlier, so each backup maps to exactly one primary.
                backupGaeToPrimaryGaeMap.put(po.get(GlobalApplicationEntitlementEntityDefinition.BACKUP_ID),
                    po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID));
            }
        }
        context.setBackupGaeToPrimaryGaeMap(backupGaeToPrimaryGaeMap);
    }

    /**
     *
     * This method populates the supplied {@link GlobalApplicationEntitlementSummary} object
     * with data from a {@link DALPartialObject} and information from the provided context. It uses
     * {@link MappingUtils} to map attributes between the object and the partial object.
     *
     * @param gaeSummary The {@link GlobalApplicationEntitlementSummary} object to be populated.
     * @param po The {@link DALPartialObject} which holds partial property values of a DAL entity type.
     * @param context The context holding additional data required for populating the
     * {@link GlobalApplicationEntitlementSummary}.
     */
    private void populateGAESummary(final S gaeSummary, final DALPartialObject po,
                                    final C context) {
        MappingUtils.read(gaeSummary, GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF, po);
        Map<String, String> backupGaeToPrimaryGaeMap = context.getBackupGaeToPrimaryGaeMap();
        // When this GUID is not a backup of any other entitlement, the map lookup gives null, so
        // the primary id stays null. The map is filled only when the context was built with
        // loadContext set to true. With a context built with false, this line would dereference a
        // null map, unless the context class supplies a default.
        gaeSummary.setPrimaryGaeId(backupGaeToPrimaryGaeMap.get(po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID)));
    }

    /**
     *
     * This method populates the supplied {@link GlobalApplicationEntitlementInfo} object
     * with data from a {@link DALPartialObject}. It uses {@link MappingUtils} to map attributes
     * between the object and the partial object. The method also
     * sets additional attributes from the provided GAE DN and related operations.
     *
     * @param gaeInfo The {@link GlobalApplicationEntitlementInfo} object to be populated.
     * @param gaeDN The distinguished name of the global application entitlement.
     * @param gaePo The {@link DALPartialObject} which holds partial property values of a DAL entity type.
     */
    private void populateGAEInfo(final T gaeInfo, final String gaeDN, final DALPartialObject gaePo) {
        MappingUtils.read(gaeInfo, GlobalApplicationEntitlementEntityDefinition.INFO_ENTITY_DEF, gaePo);
        gaeInfo.setPrimaryGaeId(getPrimaryGaeId(gaeDN));
        GlobalApplicationEntitlementInfo.ApplicationData data = new GlobalApplicationEntitlementInfo.ApplicationData();
        data.setPublisher(gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER));
        data.setVersion(gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_VERSION));
        data.setExecutablePath(gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH));
        gaeInfo.setApplicationData(data);
        try (DALPagedResult results = globalAssignmentHelper.getGlobalAssignmentsForGE(gaeDN)) {
            HashSet<String> podSet = new HashSet<>();
            for (DALPartialObject po : results) {
                String entitledUserSID = globalAssignmentHelper.getMember(po);
                // An assignment with a member SID counts toward users or groups. One without a
                // member SID is treated as a pool assignment, and those are tallied by pod.
                if (!RestStringUtils.isBlank(entitledUserSID)) {
                    populateUserAndGroupCount(entitledUserSID, gaeInfo);
                } else {
                    populateLocalAndRemotePoolCount(po, gaeInfo, podSet);
                }
            }
            // The pods are deduplicated by CN before lookup, so each pod is read once however many
            // pools it hosts. For example, three pools across two pods produce two entries in
            // memberPods. The order of the list follows HashSet iteration and is not stable.
            List<String> memberPodsList = podSet.stream()
                .map(podCN -> podStore.get(podCN).get(GlobalDataEntityDefinition.PodEntityDefinition.AD_POD_OBJECT_GUID))
                .collect(Collectors.toList());
            gaeInfo.setMemberPods(memberPodsList);
        }
        gaeInfo.setUserOrGroupSiteOverrideCount(getHomeSiteOverrideCount(gaeDN));
    }


    /**
     * This method distinguishes between users and groups based on the provided SID.
     * It increments the appropriate count (user or group) in the provided {@link GlobalApplicationEntitlementInfo} object.
     *
     * @param entitledUserSID The SID of the entitled user or group.
     * @param gaeInfo The {@link GlobalApplicationEntitlementInfo} object to be updated.
     */
    private void populateUserAndGroupCount(final String entitledUserSID, final T gaeInfo) {
        if (fspHelper.isGroup(entitledUserSID)) {
            gaeInfo.setGroupCount(gaeInfo.getGroupCount() + 1);
        } else {
            gaeInfo.setUserCount(gaeInfo.getUserCount() + 1);
        }
    }

    /**
     * This method distinguishes between local and remote pools.
     * It increments the appropriate count (local or remote pool) in the provided {@link GlobalApplicationEntitlementInfo} object.
     * The method also adds the pod's CN to the provided podSet for later processing.
     *
     * @param po The {@link DALPartialObject} holding the global assignment data.
     * @param gaeInfo The {@link GlobalApplicationEntitlementInfo} object to be updated.
     * @param podSet The HashSet to which the pod's CN will be added.
     */
    private void populateLocalAndRemotePoolCount(final DALPartialObject po, final T gaeInfo, final HashSet<String> podSet) {
        String podCN = globalAssignmentHelper.getPodCn(po);
        String localPodCN = FederationUtil.getLMVLocalPodGuid();
        // An assignment that has neither a member nor a pod CN is logged and skipped. It counts
        // toward nothing and adds no pod.
        if (RestStringUtils.isBlank(podCN)) {
            LOGGER.trace("Invalid format of global assignment: " + po.getObjectId());
            return;
        }
        // Case is ignored when comparing against the local pod GUID, so a CN that differs only in
        // letter case still counts as local.
        if (podCN.equalsIgnoreCase(localPodCN)) {
            gaeInfo.setLocalApplicationPoolsCount(gaeInfo.getLocalApplicationPoolsCount() + 1);
        } else {
            gaeInfo.setRemoteApplicationPoolsCount(gaeInfo.getRemoteApplicationPoolsCount() + 1);
        }
        podSet.add(podCN);
    }


    /**
     * Fetches the primary GAE id based on the backup GAE DN.
     *
     * @param gaeDN The distinguished name of the backup GAE.
     * @return The primary GAE id. If no matching entitlement found, returns null.
     */
    private String getPrimaryGaeId(final String gaeDN) {
        AttrFilter idFilter = AttrFilter.EqualsIgnoreCase(
            GlobalApplicationEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GAE_DN, gaeDN);
        try (DALPagedResult results = gaeSummaryStore.filter(idFilter)) {
            // Only the first match is used. If more than one entitlement names this DN as its
            // backup, which one is returned depends on the store's order.
            if (results.hasMore()) {
                DALPartialObject po = (DALPartialObject) results.next(1).get(0);
                return po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID);
            }
            return null;
        }
    }

    /**
     * Computes the count of the home site override for the given GAE DN.
     *
     * @param gaeDN The distinguished name of the GAE.
     * @return The count of home site overrides.
     */
    private int getHomeSiteOverrideCount(final String gaeDN) {
        AttrFilter nameFilter = AttrFilter.checkIsEquals(
            HomeSiteEntityDefinition.GE_DN, gaeDN);
        // The count covers all home-site override entries that reference this entitlement's DN,
        // both users and groups.
        return uhsStore.countWithFilter(nameFilter);
    }

    /**
     * Gets the custom DAL filter handler. By default, returns a lambda function that returns the filter as is.
     * This method can be overridden in subclasses if a different implementation is needed.
     *
     * @return The custom DAL filter handler.
     */
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        // This is an identity mapping, so by default the filter built from the request is used
        // unchanged.
        return filter -> filter;
    }

    /**
     * Handles the situation when an entity is not found.
     *
     * @param id The id of the entity.
     * @param e The {@link ObjectNotFound} exception.
     */
    private void handleEntityNotFound(final String id, final ObjectNotFound e) {
        String errorMessage = "Requested global application entitlement entity does not exist";
        LOGGER.trace(errorMessage, e);
        // The caught exception is only logged, at trace level. The thrown error carries the
        // requested id and not the cause.
        throw new EntityNotFoundException("inventory.global-application-entitlement.find.error", null, id);
    }
}
