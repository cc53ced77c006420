/*
 * Reads global desktop entitlements for the list and get REST calls, leaving model creation and
 * final adjustments to subclass hooks. The list path checks pod federation, builds paging and
 * sorting controls, turns any search filter into a DAL filter and narrows it to global folders the
 * caller may view. It then records the total count and maps each entry of the page into a summary.
 * The get path checks the caller's privilege on the id, loads the entry by GUID, maps it, and
 * counts its assignments, member pods and home site overrides. Each hook runs after the base
 * mapping for its row.
 */
package com.solbevo.vdi.rest.inventory.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.AttrFilter;
import com.solbevo.vdi.dal.DALEntityDefinition;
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
import com.solbevo.vdi.rest.inventory.entity.GDEReadOperationContextV1;
import com.solbevo.vdi.rest.inventory.entity.GlobalDesktopEntitlementEntityDefinition;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementInfo;
import com.solbevo.vdi.rest.inventory.model.GlobalDesktopEntitlementSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This operates basically like a template. It defines the core flow of the list
 * and get operation, as well as sub-methods. These sub-methods can be overridden
 * by extenders if the behaviour in different situations needs to be different.
 */
public abstract class AbstractGDEReadOperation<S extends GlobalDesktopEntitlementSummary, I extends GlobalDesktopEntitlementInfo, C extends GDEReadOperationContextV1>
        implements GDEReadOperation<S, I> {
    private static final Logger LOGGER = Logger.getLogger(AbstractGDEReadOperation.class);

    protected static final String PERMISSION_ERROR = "Insufficient permission to %s Global Desktop Entitlement";

    protected final DalFilterHelper dalFilterHelper;
    protected final DALObjectStore gdeStore;
    protected final DALObjectStore podStore;
    protected final DALObjectStore uhsStore;
    protected final FSPHelper fspHelper;
    protected final GlobalAssignmentHelper globalAssignmentHelper;
    protected final PermissionHelper permissionHelper;
    protected final VDIContext vdiContext;
    protected final InventoryHelper inventoryHelper;

    protected AbstractGDEReadOperation(DefaultDALContext defaultDALContext, DalFilterHelper dalFilterHelper, FSPHelper fspHelper,
            GlobalAssignmentHelper globalAssignmentHelper, PermissionHelper permissionHelper, VDIContext vdiContext,
            InventoryHelper inventoryHelper) {
        this.dalFilterHelper = dalFilterHelper;
        // The three stores come from the same DAL context and are built once here, then shared by
        // every list and get call on this instance.
        this.gdeStore = GlobalDesktopEntitlementEntityDefinition.ENTITY_DEF.getObjectStore(defaultDALContext);
        this.podStore = GlobalDataEntityDefinition.PodEntityDefinition.POD_READ_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.uhsStore = HomeSiteEntityDefinition.HOME_SITE_ENTITY_DEF.getObjectStore(defaultDALContext);
        this.fspHelper = fspHelper;
        this.globalAssignmentHelper = globalAssignmentHelper;
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
        this.inventoryHelper = inventoryHelper;
    }

    protected abstract Class<S> getSummaryModelClass();

    protected abstract S createSummaryModel();

    protected abstract void postProcessSummary(S gdeSummary, DALPartialObject po, C context);

    protected abstract I createInfoModel();

    protected abstract void postProcessInfo(I gdeInfo, DALPartialObject po, C context);

    /**
     * Only the list path asks for a loaded context; the get path resolves its primary id with its
     * own query in getPrimaryGdeId.
     */
    protected C createContext(boolean loadContext) {
        C context = (C) new GDEReadOperationContextV1();
        if (loadContext) {
            loadContext(context);
        }

        return context;
    }

    /**
     * Maps each backup's id to the GUID of the entitlement that names it as backup. For example,
     * if primary P has backup B, the map holds B's id mapped to P's GUID, so when row B is
     * summarised it gets P's GUID as its primary id. Rows that nobody names as a backup get null.
     * A repeated backup id keeps the last primary read.
     */
    protected void loadContext(C context) {

        Map<String, String> backupGdeToPrimaryGdeMap = new HashMap<>();
        // Matches only entries whose backup DN attribute is not null, which are the entries that
        // point at a backup.
        AttrFilter idFilter = AttrFilter.NotEquals(GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GE_DN, null);
        // try-with-resources closes the paged result even when reading a row throws.
        try (DALPagedResult results = gdeStore.filter(idFilter)) {
            for (DALPartialObject po : results) {
                backupGdeToPrimaryGdeMap.put(po.get(GlobalDesktopEntitlementEntityDefinition.BACKUP_ID),
                        po.get(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID));
            }
        }

        context.setBackupGdeToPrimaryGdeMap(backupGdeToPrimaryGdeMap);
    }

    @Override
    public List<S> listGlobalDesktopEntitlements() {
        // Fails before any query is run when pod federation is not initialized.
        FederationUtil.enforcePodFederationInitialized();
        DALPagedResultControls controls = PaginationUtils.buildDALPagedResultControls();
        SortingUtils.updateDALControlsWithSortingParams(controls, GlobalDesktopEntitlementEntityDefinition.ENTITY_DEF);

        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        AttrFilter filter = null;
        // With no search filter the filter stays null and goes to the folder privilege step as it
        // is.
        if (searchFilterContext.isPresent()) {
            Filter.BaseFilter baseFilter = searchFilterContext.get().getFilter();
            filter = dalFilterHelper.createDalFilter(baseFilter, GlobalDesktopEntitlementEntityDefinition.ENTITY_DEF,
                    getSummaryModelClass(), getCustomDalFilterHandler());
        }

        // Restrict to entitlements in global folders the caller may view
        filter = permissionHelper.addGlobalFolderPrivilegesToFilter("inventory.global-desktop-entitlement.read.permission.error", null,
                Collections.singletonList(AdminPrivilege.FEDERATED_LDAP_VIEW),
                GlobalDesktopEntitlementEntityDefinition.GLOBAL_FOLDER_DN, filter);

        // Counts with the same filter but without paging controls, so the total covers every match
        // and not just the current page.
        QueryContextHolder.setTotalCount(gdeStore.countWithFilter(filter));

        try (DALPagedResult pagedResult = gdeStore.filter(filter, controls)) {
            // Loaded once per request and shared by every row, so the scan for backup entries runs
            // once rather than once per row.
            C context = createContext(true);
            List<S> gdeList = new ArrayList<>();
            for (DALPartialObject po : pagedResult) {
                S gdeSummary = createSummaryModel();
                populateGlobalEntitlementSummary(gdeSummary, po, context);

                // Runs after the base mapping, so a subclass can overwrite any field the base
                // mapping set.
                postProcessSummary(gdeSummary, po, context);

                gdeList.add(gdeSummary);
            }

            PaginationUtils.setHasMoreRecordsHeader();

            return gdeList;
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Global Desktop Entitlements";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.global-desktop-entitlement.read.unexpected.error", null, e);
        }
    }

    @Override
    public I getGlobalDesktopEntitlement(String id) {
        // Runs before the federation check, so a caller without the privilege gets the permission
        // error first.
        permissionHelper.enforcePrivilegesForResourceId("inventory.global-desktop-entitlement.read.permission.error", null, id,
                PermissionHelper.ResourceType.GLOBAL_DESKTOP_ENTITLEMENT, List.of(AdminPrivilege.FEDERATED_LDAP_VIEW));
        FederationUtil.enforcePodFederationInitialized();
        I gdeInfo = createInfoModel();
        DALPartialObject po = null;
        String gdeDN = null;
        try {
            po = gdeStore.getByObjectGUID(id);
            // The DN is set on the model before the type check below, because it is derived only
            // from the object id.
            gdeDN = GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.getDN(po.getObjectId());
            gdeInfo.setGdeDN(gdeDN);
            // An object that exists but is not a global entitlement is reported the same way as a
            // GUID that does not exist.
            if (!GlobalLDAPObjectStoreFactories.GLOBAL_ENTITLEMENT.isInstance(po)) {
                throw new ObjectNotFound("Global Desktop Entitlement not found");
            }

            // Not loaded, so postProcessInfo receives a context without the backup map.
            C context = createContext(false);
            populateGlobalEntitlementInfo(gdeInfo, gdeDN, po, GlobalDesktopEntitlementEntityDefinition.ENTITY_DEF);
            postProcessInfo(gdeInfo, po, context);
            return gdeInfo;
        } catch (ObjectNotFound e) {
            String errorMessage = "Requested global desktop entitlement entity does not exist";
            LOGGER.trace(errorMessage, e);
            throw new EntityNotFoundException("inventory.global-desktop-entitlement.find.error", null, id);
        } catch (DataLayerException e) {
            String errorMessage = "Unable to read Global Desktop Entitlement";
            LOGGER.trace(errorMessage, e);
            throw new UnexpectedServerException("inventory.global-desktop-entitlement.read.unexpected.error", null, e);
        }
    }

    private void populateGlobalEntitlementSummary(S gdeSummary, DALPartialObject po, C context) {
        MappingUtils.read(gdeSummary, GlobalDesktopEntitlementEntityDefinition.ENTITY_DEF, po);
        Map<String, String> backupGdeToPrimaryGdeMap = context.getBackupGdeToPrimaryGdeMap();
        // Looks up the row's own GUID in the map built by loadContext; the result is null unless
        // some entitlement names this row as its backup.
        gdeSummary.setPrimaryGdeId(backupGdeToPrimaryGdeMap.get(po.get(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID)));
    }

    /**
     * Finds the entitlement whose backup DN matches this DN, ignoring case, and returns its GUID.
     * Only the first match is read, and null is returned when there is none.
     */
    private String getPrimaryGdeId(String gdeDN) {
        AttrFilter idFilter = AttrFilter.EqualsIgnoreCase(GlobalDesktopEntitlementEntityDefinition.ATTR_LDAP_BACKUP_GE_DN, gdeDN);
        try (DALPagedResult results = gdeStore.filter(idFilter)) {
            if (results.hasMore()) {
                // Fetches just one entry from the paged result.
                DALPartialObject po = (DALPartialObject) results.next(1).get(0);
                return po.get(GlobalDesktopEntitlementEntityDefinition.OBJECT_GUID);
            }
        }
        return null;
    }

    /**
     * Each assignment with a member SID counts as a user or a group, and every other assignment
     * counts as a pool on a local or remote pod. For example, one user, one group, two pools on
     * local pod A and one pool on pod B add 1 user, 1 group, 2 local and 1 remote to the counts,
     * and leave the pod set {A, B}.
     */
    private void populateGlobalEntitlementInfo(I gdeInfo, String gdeDN, DALPartialObject gaePo,
            DALEntityDefinition entityDefinition) {
        MappingUtils.read(gdeInfo, entityDefinition, gaePo);
        gdeInfo.setPrimaryGdeId(getPrimaryGdeId(gdeDN));

        // Compared case-insensitively against each assignment's pod CN in populateLocalPoolCount.
        String localPodCN = FederationUtil.getLMVLocalPodGuid();
        // get global entitlement count
        try (DALPagedResult results = globalAssignmentHelper.getGlobalAssignmentsForGE(gdeDN)) {
            Set<String> podSet = new HashSet<>();
            for (DALPartialObject po : results) {
                String entitledUserSID = globalAssignmentHelper.getMember(po);
                if (!RestStringUtils.isBlank(entitledUserSID)) {
                    populateUserAndGroupCount(gdeInfo, entitledUserSID);
                } else {
                    populateLocalPoolCount(gdeInfo, localPodCN, podSet, po);
                }
            }

            // Each distinct pod CN is resolved through the pod store to its AD pod object GUID,
            // one lookup per pod. The order follows HashSet iteration, not assignment order.
            List<String> memberPods = podSet.stream()
                    .map(podCN -> podStore.get(podCN).get(GlobalDataEntityDefinition.PodEntityDefinition.AD_POD_OBJECT_GUID))
                    .collect(Collectors.toList());
            gdeInfo.setMemberPods(memberPods);
        }

        // get global entitlement to home site override count
        gdeInfo.setUserOrGroupSiteOverrideCount(getHomeSiteOverrideCount(gdeDN));
    }

    // Override this to provide any customizations to DAL filters
    protected CustomFilterConfigurer getCustomDalFilterHandler() {
        // The default handler returns the filter unchanged.
        return (filter) -> {
            return filter;
        };
    }

    private void populateUserAndGroupCount(I gdeInfo, String entitledUserSID) {
        // Whether the SID is a group is decided by the FSP helper; any other SID is counted as a
        // user.
        if (fspHelper.isGroup(entitledUserSID)) {
            gdeInfo.setGroupCount(gdeInfo.getGroupCount() + 1);
        } else {
            gdeInfo.setUserCount(gdeInfo.getUserCount() + 1);
        }
    }

    private void populateLocalPoolCount(I gdeInfo, String localPodCN, Set<String> podSet, DALPartialObject po) {
        String podCN = globalAssignmentHelper.getPodCn(po);
        // An assignment with neither a member nor a pod CN is only traced; it adds to no count and
        // to no member pod.
        if (RestStringUtils.isBlank(podCN)) {
            LOGGER.trace("Invalid format of global assignment: " + po.getObjectId());
            return;
        }

        // Matching ignores case, so "PodA" and "poda" both count as local.
        if (podCN.equalsIgnoreCase(localPodCN)) {
            gdeInfo.setLocalDesktopPoolsCount(gdeInfo.getLocalDesktopPoolsCount() + 1);
        } else {
            gdeInfo.setRemoteDesktopPoolsCount(gdeInfo.getRemoteDesktopPoolsCount() + 1);
        }

        // Local pods are added too, so the member pods can include the local pod.
        podSet.add(podCN);

    }

    private int getHomeSiteOverrideCount(String gdeDN) {
        // Counts home site records whose entitlement DN equals this DN.
        AttrFilter nameFilter = AttrFilter.checkIsEquals(HomeSiteEntityDefinition.GE_DN, gdeDN);
        return (uhsStore.countWithFilter(nameFilter));
    }

}
