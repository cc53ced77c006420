/*
 * Reads global application entitlements from the data layer and maps them into REST models. It
 * serves either a filtered, sorted, paginated list of summaries or one detailed info record looked
 * up by GUID. The list path applies a privilege filter, and the detail path checks privileges on
 * the requested ID; both also require pod federation to be initialized. The list path builds a
 * backup-to-primary GUID map once and fills each summary from it. The detail path finds its
 * primary with its own query and adds user, group, pool, member-pod and home-site-override counts
 * from the global assignments. Subclasses supply the concrete models and post-processing hooks,
 * which run after the base fields are filled.
 */
package com.vmware.vdi.rest.inventory.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.AttrFilter;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DALPagedResultControls;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.exception.DataLayerException;
import com.vmware.vdi.dal.exception.ObjectNotFound;
import com.vmware.vdi.dal.ldap.GlobalLDAPObjectStoreFactories;
import com.vmware.vdi.logger.Logger;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.exception.EntityNotFoundException;
import com.vmware.vdi.rest.common.exception.UnexpectedServerException;
import com.vmware.vdi.rest.common.helper.CustomFilterConfigurer;
import com.vmware.vdi.rest.common.helper.DalFilterHelper;
import com.vmware.vdi.rest.common.model.Filter;
import com.vmware.vdi.rest.common.model.SearchFilterContext;
import com.vmware.vdi.rest.common.utils.MappingUtils;
import com.vmware.vdi.rest.common.utils.PaginationUtils;
import com.vmware.vdi.rest.common.utils.QueryContextHolder;
import com.vmware.vdi.rest.common.utils.RestStringUtils;
import com.vmware.vdi.rest.common.utils.SortingUtils;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.federation.entity.GlobalDataEntityDefinition;
import com.vmware.vdi.rest.federation.entity.HomeSiteEntityDefinition;
import com.vmware.vdi.rest.federation.util.FederationUtil;
import com.vmware.vdi.rest.inventory.entity.GAEReadOperationContextV1;
import com.vmware.vdi.rest.inventory.entity.GlobalApplicationEntitlementEntityDefinition;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementInfo;
import com.vmware.vdi.rest.inventory.model.GlobalApplicationEntitlementSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Generic base for entitlement reads: T is the detailed model, S the list-row model, and C the
 * per-request context handed to the subclass hooks.
 */
public abstract class AbstractGAEReadOperation<T extends GlobalApplicationEntitlementInfo, S extends GlobalApplicationEntitlementSummary, C extends GAEReadOperationContextV1> implements GAEReadOperation<T, S> {

    private static final Logger LOGGER = Logger.getLogger(AbstractGAEReadOperation.class);

    protected static final String PERMISSION_ERROR = "Insufficient permission to %s Global Application Entitlement.";
    protected static final String UNABLE_TO_READ_GAE = "Unable to read Global Application Entitlement.";

    protected final DalFilterHelper dalFilterHelper;
    /**
     * Info and summary stores are two views over the same entitlement entries; the detail path
     * reads from info, the list path from summary.
     */
    protected final DALObjectStore gaeInfoStore;
    protected final DALObjectStore gaeSummaryStore;
    protected final GlobalAssignmentHelper globalAssignmentHelper;
    protected final FSPHelper fspHelper;
    protected final PermissionHelper permissionHelper;
    /**
     * Used only to turn a pod CN from a global assignment into that pod's directory object GUID.
     */
    protected final DALObjectStore podStore;
    /**
     * Home-site entries are counted by the entitlement DN they reference.
     */
    protected final DALObjectStore uhsStore;
    protected final VDIContext vdiContext;
    protected final InventoryHelper inventoryHelper;

    /**
     * The four stores come from entity definitions bound to the given DAL context; the other
     * collaborators are injected and kept as they are.
     */
    protected AbstractGAEReadOperation(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper,
                                       PermissionHelper permissionHelper, GlobalAssignmentHelper
                                               globalAssignmentHelper, FSPHelper fspHelper, VDIContext vdiContext,
                                       InventoryHelper inventoryHelper) {
        this.gaeSummaryStore = GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.gaeInfoStore = GlobalApplicationEntitlementEntityDefinition.INFO_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.podStore = GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.uhsStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.dalFilterHelper = dalFilterHelper;
        this.globalAssignmentHelper = globalAssignmentHelper;
        this.fspHelper = fspHelper;
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.inventoryHelper = inventoryHelper;
    }

    /**
     * The filter builder uses this class to map REST filter fields onto summary attributes.
     */
    protected abstract Class<S> getSummaryModelClass();
    protected abstract T createInfoModel();
    protected abstract S createSummaryModel();
    /**
     * Runs after populateGAEInfo has filled the base fields; the context passed here is created
     * without loading the backup-to-primary map.
     */
    protected abstract void postProcessInfo(T t, DALObjectStore.DALPartialObject po, C context);
    protected abstract void postProcessSummary(S s, DALObjectStore.DALPartialObject po, C context);

    @Override
    public List<S> listGlobalApplicationEntitlements() {
        // Fails before any query runs if pod federation is not initialized.
        FederationUtil.enforcePodFederationInitialized();

        // Create pagination context.
        DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();

        // With no search filter the DAL filter stays null, so the permission filter below becomes
        // the only restriction.
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        AttrFilter filter = null;

        // Apply sorting parameters.
        SortingUtils.updateDALControlsWithSortingParams(controls, GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF);

        if (searchFilterContext.isPresent()) {
            Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();

            filter = dalFilterHelper.createDalFilter(baseFilter, GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF, getSummaryModelClass(), getCustomDalFilterHandler());
        }

        // Add the permissions filter.
        filter = permissionHelper.addGlobalFolderPrivilegesToFilter("inventory.global-application-entitlement.read.permission.error", null,
                Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW), GlobalApplicationEntitlementEntityDefinition.GLOBAL_FOLDER_DN, filter);

        // The total is counted with the same combined filter before paging, so it reflects every
        // match and not just the current page.
        QueryContextHolder.setTotalCount(gaeSummaryStore.countWithFilter(filter));

        try (DALObjectStore.DALPagedResult pagedResult = gaeSummaryStore.filter(filter, controls)) {
            // Loading the context costs one extra query over all entitlements that have a backup,
            // so each row then resolves its primary by a map lookup instead of its own query.
            C context = createContext(true);

            ArrayList<S> gaeList = new ArrayList<>();

            for (DALObjectStore.DALPartialObject po : pagedResult) {
                S gaeSummary = createSummaryModel();

                populateGAESummary(gaeSummary, po, context);

                postProcessSummary(gaeSummary, po, context);

                gaeList.add(gaeSummary);
            }

            return PaginationUtils.handlePaginatedResponse(gaeList);
        } catch (DataLayerException e) {
            LOGGER.trace(UNABLE_TO_READ_GAE, e);

            throw new UnexpectedServerException("inventory.global-application-entitlement.read.unexpected.error", null, e);
        }
    }

    @Override
    public T getGlobalApplicationEntitlement(String id) {

        // Privileges are checked on the requested ID before the federation check and before
        // anything is read.
        permissionHelper.enforcePrivilegesForResourceId("inventory.global-application-entitlement.read.permission.error",
                null, id, PermissionHelper.ResourceType.GLOBAL_APPLICATION_ENTITLEMENT,
                List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));

        FederationUtil.enforcePodFederationInitialized();

        T gaeInfo = createInfoModel();
        DALObjectStore.DALPartialObject po = null;

        String gaeDN = null;

        try {
            // The DN is derived and set before the type check; an object of another type is turned
            // into ObjectNotFound, so it is reported as missing rather than returned.
            po = gaeInfoStore.getByObjectGUID(id);
            gaeDN = GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.getDN(po.getObjectId());
            gaeInfo.setGaeDN(gaeDN);

            if (!GlobalLDAPObjectStoreFactories.GLOBAL_APPLICATION_ENTITLEMENT.isInstance(po)) {
                throw new ObjectNotFound("Global Application Entitlement not found");
            }
        } catch (ObjectNotFound e) {
            // This handler always throws, so past this block po and gaeDN are both non-null.
            handleEntityNotFound(id, e);
        } catch (DataLayerException e) {
            LOGGER.trace(UNABLE_TO_READ_GAE, e);

            throw new UnexpectedServerException("inventory.global-application-entitlement.read.unexpected.error", null, e);
        }

        // The detail path resolves its primary with its own query in populateGAEInfo, so the
        // context is not loaded here.
        C context = createContext(false);

        populateGAEInfo(gaeInfo, gaeDN, po);

        postProcessInfo(gaeInfo, po, context);

        return gaeInfo;
    }

    /**
     * Only the list path passes true; the detail path gets an empty context.
     */
    protected C createContext(boolean loadContext) {

        C context = (C) new GAEReadOperationContextV1();

        if (loadContext) {
            loadContext(context);
        }

        return context;
    }

    protected void loadContext(C context) {

        HashMap<String, String> backupGaeToPrimaryGaeMap = new HashMap<>();

        // Selects entitlements whose backup DN attribute is set, meaning primaries that have a
        // backup.
        AttrFilter idFilter = AttrFilter.NotEquals(GlobalApplicationEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GAE_DN, null);

        try (DALObjectStore.DALPagedResult results = gaeInfoStore.filter(idFilter)) {
            for (DALObjectStore.DALPartialObject po : results) {
                // Keys are backup IDs and values are the primary's GUID. For example, primary P
                // with backup B gives {B: P}. If two primaries name the same backup, the later put
                // wins.
                backupGaeToPrimaryGaeMap.put((String) po.get(GlobalApplicationEntitlementEntityDefinition.BACKUP_ID),
                        (String) po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID));
            }
        }

        context.setBackupGaeToPrimaryGaeMap(backupGaeToPrimaryGaeMap);
    }

    private void populateGAESummary(S gaeSummary, DALObjectStore.DALPartialObject po, C context) {
        MappingUtils.read(gaeSummary, GlobalApplicationEntitlementEntityDefinition.SUMMARY_ENTITY_DEF, po);
        Map<String, String> backupGaeToPrimaryGaeMap = context.getBackupGaeToPrimaryGaeMap();
        // Looks up this row's own GUID in the map. A backup B yields primary P, while P itself, or
        // any entitlement without a primary, gets null.
        gaeSummary.setPrimaryGaeId(backupGaeToPrimaryGaeMap.get(po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID)));
    }

    private void populateGAEInfo(T gaeInfo, String gaeDN, DALObjectStore.DALPartialObject gaePo) {

        MappingUtils.read(gaeInfo, GlobalApplicationEntitlementEntityDefinition.INFO_ENTITY_DEF, gaePo);
        // Finds the entitlement whose backup DN matches this DN, ignoring case.
        gaeInfo.setPrimaryGaeId(getPrimaryGaeId(gaeDN));

        GlobalApplicationEntitlementInfo.ApplicationData data = new GlobalApplicationEntitlementInfo.ApplicationData();
        data.setPublisher((String) gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_PUBLISHER));
        data.setVersion((String) gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_VERSION));
        data.setExecutablePath((String) gaePo.get(GlobalApplicationEntitlementEntityDefinition.APP_EXECUTABLE_PATH));
        gaeInfo.setApplicationData(data);

        // Each global assignment either names a member SID, counted as a user or group, or has a
        // blank member and is treated as a pool assignment on some pod.
        try (DALObjectStore.DALPagedResult results = globalAssignmentHelper.getGlobalAssignmentsForGE(gaeDN)) {
            HashSet<String> podSet = new HashSet<>();
            for (DALObjectStore.DALPartialObject po : results) {

                String entitledUserSID = globalAssignmentHelper.getMember(po);

                if (!RestStringUtils.isBlank(entitledUserSID)) {
                    populateUserAndGroupCount(entitledUserSID, gaeInfo);
                } else {
                    populateLocalAndRemotePoolCount(po, gaeInfo, podSet);
                }
            }

            // The set already removed duplicate pod CNs, so each pod is fetched from the pod store
            // once and listed once.
            List<String> memberPodsList = podSet.stream()
                    .map(podCN -> (String) podStore.get(podCN)
                            .get(GlobalDataEntityDefinition.PodEntityDefinition.AD_POD_OBJECT_GUID))
                    .collect(Collectors.toList());

            gaeInfo.setMemberPods(memberPodsList);
        }

        gaeInfo.setUserOrGroupSiteOverrideCount(getHomeSiteOverrideCount(gaeDN));
    }

    private void populateUserAndGroupCount(String entitledUserSID, T gaeInfo) {
        // Increments whichever counter fspHelper's group check selects, building on the model's
        // current value.
        if (fspHelper.isGroup(entitledUserSID)) {
            gaeInfo.setGroupCount(gaeInfo.getGroupCount() + 1);
        } else {
            gaeInfo.setUserCount(gaeInfo.getUserCount() + 1);
        }
    }

    private void populateLocalAndRemotePoolCount(DALObjectStore.DALPartialObject po, T gaeInfo, HashSet<String> podSet) {
        String podCN = globalAssignmentHelper.getPodCn(po);
        // The local pod is compared ignoring case. For example, pool assignments on pods A
        // (local), A and B give local 2 and remote 1, with member pods A and B.
        String localPodCN = FederationUtil.getLMVLocalPodGuid();

        // An assignment without a pod CN is logged and skipped; it is not counted and adds no
        // member pod.
        if (RestStringUtils.isBlank(podCN)) {
            LOGGER.trace("Invalid format of global assignment: " + po.getObjectId());
            return;
        }

        if (podCN.equalsIgnoreCase(localPodCN)) {
            gaeInfo.setLocalApplicationPoolsCount(gaeInfo.getLocalApplicationPoolsCount() + 1);
        } else {
            gaeInfo.setRemoteApplicationPoolsCount(gaeInfo.getRemoteApplicationPoolsCount() + 1);
        }
        podSet.add(podCN);
    }

    private String getPrimaryGaeId(String gaeDN) {
        AttrFilter idFilter = AttrFilter.EqualsIgnoreCase(GlobalApplicationEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GAE_DN, gaeDN);

        try (DALObjectStore.DALPagedResult results = gaeSummaryStore.filter(idFilter)) {
            if (results.hasMore()) {
                // Only the first match is used; with no match the method falls through to return
                // null.
                DALObjectStore.DALPartialObject po = results.next(1).get(0);
                return (String) po.get(GlobalApplicationEntitlementEntityDefinition.OBJECT_GUID);
            }
        }

        return null;
    }

    private int getHomeSiteOverrideCount(String gaeDN) {
        AttrFilter nameFilter = AttrFilter.Equals(HomeSiteEntityDefinition.GE_DN, gaeDN);
        // Counts home-site entries that reference this entitlement's DN.
        return uhsStore.countWithFilter(nameFilter);
    }

    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        // Default handler returns the filter unchanged; subclasses can override it to rewrite
        // custom filter fields.
        return filter -> filter;
    }

    /**
     * Always throws. The caught exception is only logged at trace level and is not attached to the
     * thrown EntityNotFoundException, which carries the requested ID.
     */
    private void handleEntityNotFound(String id, ObjectNotFound e) {
        String errorMessage = "Requested global application entitlement entity does not exist";
        LOGGER.trace(errorMessage, e);

        throw new EntityNotFoundException("inventory.global-application-entitlement.find.error",
                null, id);
    }
}
