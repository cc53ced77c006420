/*
 * Extends the summary read with persistent data disks. When the context is loaded, every data disk
 * is read once, grouped by the user SID that owns it, and checked for UDD_VIEW on its admin
 * folder. Per-entry post-processing then attaches to each summary only the disk IDs the caller may
 * view. The SID map step adds bare entries for disk owners not yet listed. Both later hooks read
 * maps that loadContext stores in the shared context, so loadContext must have run on the same
 * context first.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.adam.AdamDataDiskManager;
import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.DataDisk;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.ldapcontextpool.CommonConfigCache;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.exception.UnexpectedServerException;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.utils.RestStringUtils;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfo;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV2;
import com.solbevo.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.helper.HeldResourceHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class UserOrGroupLocalSummaryReadOperationV2<T extends UserOrGroupLocalSummaryInfoV2>
        extends UserOrGroupLocalSummaryReadOperationV1<T> {
    private final PermissionHelper permissionHelper;
    private final VDIContext vdiContext;

    public UserOrGroupLocalSummaryReadOperationV2(DefaultDALContext dalContext, PermissionHelper permissionHelper,
            FSPHelper fspHelper, FilterHelper<UserOrGroupLocalSummaryInfo> filterHelper,
            SortingHelper<UserOrGroupLocalSummaryInfo> sortingHelper,
            UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper,
            HeldResourceHelper heldResourceHelper, VDIContext vdiContext, ADUserOrGroupService aduserOrGroupService,
            UnauthenticatedAccessUserService unauthenticatedAccessUserService) {
        super(dalContext, permissionHelper, fspHelper, filterHelper, sortingHelper, unauthenticatedAccessUserHelper,
                heldResourceHelper, aduserOrGroupService, unauthenticatedAccessUserService);
        this.permissionHelper = permissionHelper;
        this.vdiContext = vdiContext;
    }

    /**
     * Runs the base loading first, then builds two lookups from one disk list: SID to disk IDs,
     * and disk ID to view permission. Disks with no user SID still get a permission entry but
     * appear under no SID. Collectors.toMap throws IllegalStateException if two disks share an
     * object GUID.
     */
    @Override
    void loadContext(final UserOrGroupLocalSummaryReadOperationContext context) {
        super.loadContext(context);

        // Fetch all data disks
        final List<DataDisk> dataDisks = fetchAllDataDisks();

        // Caches the permission check result per folder DN
        final Map<String, Boolean> folderDnToHasPermissionMap = new HashMap<>();

        // 1: Only consider data disks attributed to a user i.e. excluded disks
        // without user
        final Map<String, Set<String>> sidToPersistentDiskIdsMap = dataDisks.stream()
                .filter(dataDisk -> !RestStringUtils.isBlank(dataDisk.getUserSID()))
                // 2: group by SID -> Set<Data disk ID>
                .collect(Collectors.groupingBy(DataDisk::getUserSID,
                        Collectors.mapping(DataDisk::getObjectGuid, Collectors.toSet())));

        // 3: Generate a static map of data disk ID -> permission status
        final Map<String, Boolean> persistentDiskIdToHasPermissionMap = dataDisks.stream()
                .collect(Collectors.toMap(DataDisk::getObjectGuid,
                        dataDisk -> hasUddViewOnDisk(dataDisk, folderDnToHasPermissionMap)));

        // Every disk ID in the SID map is also a key of the permission map, since both come from
        // the same list; postProcessInfo relies on that when it unboxes the lookup result as a
        // filter.
        context.setSidToPersistentDiskIdsMap(sidToPersistentDiskIdsMap);
        context.setPersistentDiskIdToHasPermissionMap(persistentDiskIdToHasPermissionMap);
        context.setPersistentDiskFeatureEnabled(CommonConfigCache.getInstance().isPersistentDiskFeatureEnabled());
    }

    /**
     * An ADAMServerException becomes an UnexpectedServerException with the summary-list error key,
     * keeping the original as the cause.
     */
    private List<DataDisk> fetchAllDataDisks() {
        try {
            return AdamDataDiskManager.getInstance().getAll(vdiContext);
        } catch (ADAMServerException e) {
            throw new UnexpectedServerException("config.user.or.group.local.summary.list.unexpected.error", null, e);
        }
    }

    /**
     * Calls the permission helper only on a cache miss, so ten disks spread over two folders cost
     * two privilege checks, not ten.
     */
    private boolean hasUddViewOnDisk(DataDisk dataDisk, Map<String, Boolean> folderDnToHasPermissionMap) {
        return folderDnToHasPermissionMap.computeIfAbsent(dataDisk.getAdminFolderDN(),
                folderDn -> permissionHelper.checkPrivilegesOnFolderDn(List.of(AdminPrivilege.UDD_VIEW), folderDn))
                .booleanValue();
    }

    /**
     * With the feature enabled, sets the summary's disk IDs to those the caller may view: a SID
     * owning disks A and B, where only A's folder grants UDD_VIEW, gets {A}. A SID owning no disks
     * is left untouched, and with the feature off no disk IDs are set here.
     */
    @Override
    void postProcessInfo(final T summaryInfo, final UserOrGroupLocalSummaryReadOperationContext context,
            final ADUserOrGroupInfo adUserOrGroupInfo) {

        super.postProcessInfo(summaryInfo, context, adUserOrGroupInfo);

        if (context.isPersistentDiskFeatureEnabled()) {
            final Set<String> persistentDiskIds = context.getSidToPersistentDiskIdsMap().get(summaryInfo.getId());
            if (persistentDiskIds != null) {
                summaryInfo.setPersistentDiskIds(persistentDiskIds.stream()
                        .filter(context.getPersistentDiskIdToHasPermissionMap()::get).collect(Collectors.toSet()));
            }
        }
    }

    /**
     * Adds an entry holding only the SID for each disk owner missing from the map; computeIfAbsent
     * leaves existing entries unchanged. This runs whether or not the feature flag is set.
     */
    @Override
    void postProcessSidToInfoMap(final UserOrGroupLocalSummaryReadOperationContext context,
            final Map<String, T> tempSidToInfoMap) {
        super.postProcessSidToInfoMap(context, tempSidToInfoMap);
        context.getSidToPersistentDiskIdsMap().keySet().forEach(userSid -> {
            tempSidToInfoMap.computeIfAbsent(userSid, sid -> {
                final T summaryInfo = createModel();
                summaryInfo.setId(sid);

                return summaryInfo;
            });
        });
    }

    /**
     * The unchecked cast holds only while each subclass overrides this to return its own model
     * type, as the later levels do.
     */
    @Override
    T createModel() {
        return (T) new UserOrGroupLocalSummaryInfoV2();
    }
}
