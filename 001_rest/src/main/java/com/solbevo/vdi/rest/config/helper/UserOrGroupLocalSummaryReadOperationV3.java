/*
 * Adds gateway access membership to the summary read. If the caller holds GLOBAL_CONFIG_VIEW,
 * loadContext marks that in the context and reads the member SID set of the single gateway access
 * record from the entity store. Post-processing then flags each summary by whether its ID is in
 * that set, and the SID map step adds bare entries for members not already listed.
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
import com.solbevo.vdi.rest.config.entity.GatewayAccessUserOrGroupEntityDefinition;
import com.solbevo.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV3;
import com.solbevo.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.helper.HeldResourceHelper;
import com.solbevo.vdi.rest.external.model.ADUserOrGroupInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

import java.util.List;
import java.util.Map;

public class UserOrGroupLocalSummaryReadOperationV3<T extends UserOrGroupLocalSummaryInfoV3>
        extends UserOrGroupLocalSummaryReadOperationV2<T> {
    /**
     * Object store for the gateway access entity, opened once from the DAL context in the
     * constructor.
     */
    private final DALObjectStore gatewayAccessUserOrGroupDatastore;
    private final PermissionHelper permissionHelper;

    public UserOrGroupLocalSummaryReadOperationV3(DefaultDALContext dalContext, PermissionHelper permissionHelper,
            FSPHelper fspHelper, FilterHelper filterHelper, SortingHelper sortingHelper,
            UnauthenticatedAccessUserHelper unauthenticatedAccessUserHelper,
            HeldResourceHelper heldResourceHelper, VDIContext vdiContext, ADUserOrGroupService aduserOrGroupService,
            UnauthenticatedAccessUserService unauthenticatedAccessUserService) {
        super(dalContext, permissionHelper, fspHelper, filterHelper, sortingHelper, unauthenticatedAccessUserHelper,
                heldResourceHelper, vdiContext, aduserOrGroupService, unauthenticatedAccessUserService);
        this.gatewayAccessUserOrGroupDatastore = GatewayAccessUserOrGroupEntityDefinition.GATEWAY_ACCESS_ENTITY_DEFN
                .getObjectStore(dalContext);
        this.permissionHelper = permissionHelper;
    }

    /**
     * The privilege check runs after the base load. Without the privilege, the permission flag is
     * not set and the member set is never read. A record with no member SIDs leaves the context's
     * set as it was.
     */
    @Override
    void loadContext(final UserOrGroupLocalSummaryReadOperationContext context) {

        super.loadContext(context);

        // If the admin has global config view permission
        // then load the set of gateway access users from the vdi entity store.
        if (permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW))) {
            context.setPermissionForGatewayAccessUsers(true);

            final DALObjectStore.DALPartialObject dalPartialObject = gatewayAccessUserOrGroupDatastore
                    .get("ExternalGatewayAccessUsers");

            final ChangeTrackingSet<String> members = dalPartialObject
                    .get(GatewayAccessUserOrGroupEntityDefinition.MEMBER_SIDS);

            if (members != null) {
                context.setGatewayAccessUsers(members);
            }
        }
    }

    @Override
    void postProcessInfo(final T summaryInfo, final UserOrGroupLocalSummaryReadOperationContext context,
            final ADUserOrGroupInfo adUserOrGroupInfo) {

        super.postProcessInfo(summaryInfo, context, adUserOrGroupInfo);

        // The gateway field is written only for callers who passed the privilege check in
        // loadContext; for others it is not touched.
        if (context.hasPermissionForGatewayAccessUsers()) {
            // Set gateway access user information based on the context data
            summaryInfo.setGatewayAccessUser(context.getGatewayAccessUsers().contains(summaryInfo.getId()));
        }
    }

    /**
     * Walks whatever set the context holds, adding an ID-only entry for each SID not already
     * present; it does not check the permission flag itself.
     */
    @Override
    void postProcessSidToInfoMap(final UserOrGroupLocalSummaryReadOperationContext context,
            final Map<String, T> tempSidToInfoMap) {
        super.postProcessSidToInfoMap(context, tempSidToInfoMap);
        context.getGatewayAccessUsers().forEach(userSid -> {
            tempSidToInfoMap.computeIfAbsent(userSid, sid -> {
                final T summaryInfo = createModel();
                summaryInfo.setId(sid);

                return summaryInfo;
            });
        });
    }

    /**
     * Entries made by the inherited SID map hooks come from this method too, so they also carry
     * the gateway field.
     */
    @Override
    T createModel() {
        return (T) new UserOrGroupLocalSummaryInfoV3();
    }
}
