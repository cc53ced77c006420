/*
 * Builds the permission records exposed over REST, each linking a user or group SID, a role and an
 * access group, from all permissions defined in the directory. Both public reads first enforce the
 * global-permission-view privilege, then gather permissions on local folders and, only when pod
 * federation is initialized, on global folders as well. For each scope a folder map is prepared
 * and stored in a new context handed to subclass post-processing, and the access group ID is the
 * key of the folder whose DN matches. Listing either keeps only the requested IDs or applies the
 * request's filter and sort; lookup by ID scans the same full list.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.admin.be.roles.DefinedPermissions;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.logger.Logger;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.EntityNotFoundException;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.Filter;
import com.solbevo.vdi.rest.common.model.SearchFilterContext;
import com.solbevo.vdi.rest.common.utils.QueryContextHolder;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.PermissionInfo;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;
import com.solbevo.vdi.rest.federation.util.FederationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/**
 * <p>
 * Title : AbstractPermissionsReadOperation
 * </p>
 * <p>
 * Description : This is an abstract that extends/ implements
 * {@link PermissionReadOperation}.
 * </p>
 */
public abstract class AbstractPermissionsReadOperation<T extends PermissionInfo> implements PermissionReadOperation<T> {

    private static final String FETCH_PERMISSIONS_FAILED = "Unexpected error occurred while trying to read permission(s).";
    private static final Logger LOGGER = Logger.getLogger(AbstractPermissionsReadOperation.class);
    private final VDIContext vdiContext;
    private final PermissionHelper permissionHelper;
    protected final LocalAccessGroupHelper localAccessGroupHelper;
    protected final FederationAccessGroupHelper federationAccessGroupHelper;
    /**
     * Singleton obtained once at construction and used for every definition read.
     */
    private final PermissionManager_internal internalPermMan;
    private final FilterHelper<T> filterHelper;
    private final SortingHelper<T> sortingHelper;

    protected AbstractPermissionsReadOperation(final VDIContext vdiContext, final PermissionHelper permissionHelper,
            final LocalAccessGroupHelper localAccessGroupHelper, final FederationAccessGroupHelper federationAccessGroupHelper,
            final FilterHelper<T> filterHelper, final SortingHelper<T> sortingHelper) {
        this.vdiContext = vdiContext;
        this.permissionHelper = permissionHelper;
        this.localAccessGroupHelper = localAccessGroupHelper;
        this.federationAccessGroupHelper = federationAccessGroupHelper;
        this.internalPermMan = PermissionManager_internal.getInstance();
        this.filterHelper = filterHelper;
        this.sortingHelper = sortingHelper;
    }

    /**
     * Must return a new model on each call; it is called once per permission entry.
     */
    protected abstract T getPermissionInfoObject();

    /**
     * Called after ID, SID, role ID and access group ID are set and before the record is added,
     * with the context of the scope being processed.
     */
    protected abstract void postProcessInfo(T info, AdminPermission permission, PermissionsReadOperationContext context);

    @Override
    public List<T> listPermissions(Set<String> permissionIds) {
        enforcePrivilegeForPermissions();
        final List<T> permissionInfos = fetchAllPermissionInfos();
        // A null or empty set falls through to the full filtered and sorted listing. With explicit
        // IDs, the query context's filter and sort are skipped and the order follows the folder
        // iteration.
        if (!CollectionUtils.isEmpty(permissionIds)) {
            return permissionInfos.stream().filter(info -> permissionIds.contains(info.getId())).collect(Collectors.toList());
        } else {
            return filterAndSort(permissionInfos);
        }

    }

    @Override
    public T getPermission(String id) {
        enforcePrivilegeForPermissions();
        // Builds the whole list before searching it; if several records share the ID, any one of
        // them may be returned.
        return fetchAllPermissionInfos().stream().filter(permissionInfo -> id.equals(permissionInfo.getId())).findAny()
                .orElseThrow(() -> new EntityNotFoundException("config.permission.find.error", null, id));
    }

    private void enforcePrivilegeForPermissions() {
        permissionHelper.enforcePrivileges("config.permission.read.permission.error", null, null, List.of(AdminPrivilege.GLOBAL_PERMISSION_VIEW));
    }

    private List<T> fetchAllPermissionInfos() {
        final DefinedPermissions allDefinedPermissions = getAllDefinedPermissions(vdiContext);
        final List<T> permissionInfoArrayList = new ArrayList<>();

        // Local folders are processed first, so in the unsorted list local entries come before
        // global ones.
        Map<String/* folder */, List<AdminPermission>> folders2permissions = allDefinedPermissions.getPermissionsForLocalFolders();
        getPermissionsOnFolders(folders2permissions, permissionInfoArrayList, true);

        if (FederationUtil.isPodFederationInitialized()) {
            // Fetch permissions for global Access Group only if federation was initialized
            // successfully.
            folders2permissions = allDefinedPermissions.getPermissionsForGlobalFolders();
            getPermissionsOnFolders(folders2permissions, permissionInfoArrayList, false);
        }

        return permissionInfoArrayList;
    }

    /**
     * Gets all defined permissions.
     * 
     * @return
     */
    public DefinedPermissions getAllDefinedPermissions(VDIContext vdiCtx) {
        try {
            return internalPermMan.getAllDefinedPermissions_internal(vdiCtx);
        } catch (ADAMServerException e) {
            // Unlike the folder pass below, a directory failure here is not logged before it
            // becomes a generic read error.
            throw new com.solbevo.vdi.rest.common.exception.UnexpectedServerException("config.permission.read.unexpected.error", null, null);
        }
    }

    private void getPermissionsOnFolders(final Map<String, List<AdminPermission>> folders2permissions, final List<T> permissionInfoArrayList,
            final boolean populateForLocalFolder) {

        // Each scope pass gets its own context, so the local pass carries only the local map and
        // the global pass only the global map.
        final PermissionsReadOperationContext context = new PermissionsReadOperationContext();
        try {
            final Map<String, AdamFolder> adamFolderDnToIdMap;
            if (populateForLocalFolder) {
                adamFolderDnToIdMap = localAccessGroupHelper.prepareObjectGuidToAdamFolderMap();
                context.setObjectGuidToAdamFolderMap(adamFolderDnToIdMap);
            } else {
                adamFolderDnToIdMap = federationAccessGroupHelper.prepareObjectGuidToGlobalAdamFolderMap();
                context.setObjectGuidToGlobalAdamFolderMap(adamFolderDnToIdMap);
            }

            // Every folder key is visited; a directory failure in map preparation or population
            // aborts the whole read with a generic error.
            for (String folder : folders2permissions.keySet()) {
                populatePermissionInfos(folders2permissions, populateForLocalFolder, adamFolderDnToIdMap, permissionInfoArrayList, folder, context);
            }
        } catch (ADAMServerException e) {
            LOGGER.debug(FETCH_PERMISSIONS_FAILED, e);
            throw new com.solbevo.vdi.rest.common.exception.UnexpectedServerException("config.permission.read.unexpected.error", null, null);
        }

    }

    private void populatePermissionInfos(Map<String, List<AdminPermission>> folders2permissions, boolean populateForLocalFolder,
            Map<String, AdamFolder> adamFolderDnToIdMap, List<T> permissionInfoArrayList, String folderName, PermissionsReadOperationContext context) {
        String accessGroupDn;
        List<AdminPermission> folderPerms = folders2permissions.get(folderName);
        for (AdminPermission adminPermission : folderPerms) {
            if (populateForLocalFolder) {
                // Local and global folder names are turned into DNs by different rules, and the
                // same DN is used both in the ID and in the folder match.
                accessGroupDn = AccessGroupUtil.transformLocalFolderToDN(folderName);
            } else {
                accessGroupDn = AccessGroupUtil.transformGlobalFolderToDN(folderName);
            }

            final T permissionInfo = getPermissionInfoObject();
            // The record ID combines the SID, the role CN and the access group DN, so the same
            // triple always yields the same ID and can be looked up with getPermission.
            String id = PermissionHelper.getPermissionId(adminPermission.getUserOrGroupSID(),
                    adminPermission.getRole().getCn(), accessGroupDn);
            permissionInfo.setId(id);
            permissionInfo.setAdUserOrGroupId(adminPermission.getUserOrGroupSID());
            // The role ID is generated from the role CN rather than read from the directory.
            permissionInfo.setRoleId(RestStringUtils.generateUUIDString(adminPermission.getRole().getCn()));
            if (populateForLocalFolder) {
                permissionInfo.setLocalAccessGroupId(getIdByDnFromMap(adamFolderDnToIdMap, accessGroupDn));
            } else {
                permissionInfo.setFederationAccessGroupId(getIdByDnFromMap(adamFolderDnToIdMap, accessGroupDn));
            }
            postProcessInfo(permissionInfo, adminPermission, context);
            permissionInfoArrayList.add(permissionInfo);
        }
    }

    private String getIdByDnFromMap(Map<String, AdamFolder> idToAdamFolderMap, final String dn) {
        // Linear scan comparing each folder's DN case-insensitively; the key of a matching entry
        // is returned, or null when none matches, which leaves the access group ID null.
        return idToAdamFolderMap.entrySet().stream().filter(entry -> entry.getValue().getDn().equalsIgnoreCase(dn)).findFirst().map(Map.Entry::getKey)
                .orElse(null);
    }

    private List<T> filterAndSort(final List<T> permissionInfos) {
        Optional<SearchFilterContext> searchFilterContext = QueryContextHolder.getSearchFilterContext();
        Filter.BaseFilter baseFilter = null;
        if (searchFilterContext.isPresent()) {
            baseFilter = searchFilterContext.get().getFilter();
        }
        // With no search context or no filter in it, the predicate keeps every permission.
        Predicate<T> filter = permissionInfo -> true;
        if (baseFilter != null) {
            filter = filterHelper.createFilter(baseFilter);
        }

        // The comparator is always built from the sorting context, and the filtered, sorted
        // records are collected into a new list.
        Comparator<T> sorter = sortingHelper.createComparator(QueryContextHolder.getSortingContextHolder());
        return permissionInfos.stream().filter(filter).sorted(sorter).collect(Collectors.toList());
    }
}
