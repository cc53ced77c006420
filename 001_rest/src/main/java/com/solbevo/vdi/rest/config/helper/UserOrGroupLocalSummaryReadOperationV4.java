/*
 * Adds hybrid resource entitlement membership to the summary read, following the same pattern as
 * the gateway level. If the caller holds GLOBAL_CONFIG_VIEW, loadContext sets a flag and reads the
 * member SIDs of the single entitlement record. Post-processing marks each summary's cloud
 * entitlement by set membership. The SID map step adds ID-only entries for members not yet listed.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.dal.DALObjectStore;
import com.solbevo.vdi.dal.DefaultDALContext;
import com.solbevo.vdi.dal.util.ChangeTrackingSet;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV4;
import com.solbevo.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.solbevo.vdi.rest.entitlement.entity.HybridResourceEntitlementEntityDefinition;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.helper.HeldResourceHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

import java.util.List;
import java.util.Map;

public class UserOrGroupLocalSummaryReadOperationV4<T extends UserOrGroupLocalSummaryInfoV4>
        extends UserOrGroupLocalSummaryReadOperationV3<T> {
    /**
     * Store for the hybrid resource entitlement entity, opened from the DAL context once at
     * construction.
     */
    private final DALObjectStore hreDataStore;
    private final PermissionHelper permissionHelper;

    public UserOrGroupLocalSummaryReadOperationV4(DefaultDALContext dalContext,
            PermissionHelper permissionHelper, FSPHelper fspHelper, FilterHelper filterHelper,
            SortingHelper sortingHelper, UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper,
            HeldResourceHelper heldResourceHelper, VDIContext vdiContext, ADUserOrGroupService aduserOrGroupService,
            UnauthenticatedAccessUserService unauthenticatedAccessUserService) {
        super(dalContext, permissionHelper, fspHelper, filterHelper, sortingHelper, unauthenticatedAccessUserHelper,
                heldResourceHelper, vdiContext, aduserOrGroupService,
                unauthenticatedAccessUserService);
        this.permissionHelper = permissionHelper;
        this.hreDataStore = HybridResourceEntitlementEntityDefinition.HYBRID_RESOURCE_ENTITLEMENTS
                .getObjectStore(dalContext);
    }

    /**
     * Loads after the gateway level. Without the privilege, neither the flag nor the member set is
     * written. A null member set leaves the context's value as it was.
     */
    @Override
    void loadContext(final UserOrGroupLocalSummaryReadOperationContext context) {
        super.loadContext(context);

        if (permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW))) {
            context.setPermissionForHybridResourceEntitlements(true);

            final DALObjectStore.DALPartialObject dalPartialObject = hreDataStore
                    .get("HybridResourceEntitlements");

            final ChangeTrackingSet<String> members = dalPartialObject
                    .get(HybridResourceEntitlementEntityDefinition.MEMBER_SIDS);

            if (members != null) {
                context.setHybridResourceEntitlements(members);
            }
        }
    }

    @Override
    void postProcessInfo(final T summaryInfo, final UserOrGroupLocalSummaryReadOperationContext context,
            final ADUserOrGroupInfo adUserOrGroupInfo) {

        super.postProcessInfo(summaryInfo, context, adUserOrGroupInfo);

        // Only privileged callers get the cloud entitlement field written; a SID in the set gives
        // true, any other gives false.
        if (context.hasPermissionForHybridResourceEntitlements()) {
            summaryInfo.setCloudEntitlement(context.getHybridResourceEntitlements().contains(summaryInfo.getId()));
        }
    }

    /**
     * Iterates the context's entitlement set regardless of the flag; existing entries are kept and
     * only absent SIDs gain a new entry with just the ID.
     */
    @Override
    void postProcessSidToInfoMap(final UserOrGroupLocalSummaryReadOperationContext context,
            final Map<String, T> tempSidToInfoMap) {
        super.postProcessSidToInfoMap(context, tempSidToInfoMap);
        context.getHybridResourceEntitlements().forEach(userSid -> {
            tempSidToInfoMap.computeIfAbsent(userSid, sid -> {
                final T summaryInfo = createModel();
                summaryInfo.setId(sid);

                return summaryInfo;
            });
        });
    }

    /**
     * Gives inherited hooks a model that also holds the cloud entitlement field.
     */
    @Override
    T createModel() {
        return (T) new UserOrGroupLocalSummaryInfoV4();
    }
}
