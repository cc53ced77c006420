/*
 * V3 summary reader that adds, on top of V2, whether each user or group is an external gateway
 * access user. loadContext first checks GLOBAL_CONFIG_VIEW. Only with that privilege does it set
 * the permission flag and copy the member SIDs of the fixed "ExternalGatewayAccessUsers" entry
 * into the context. postProcessSidToInfoMap adds a bare summary for each member SID not yet
 * listed. postProcessInfo sets the gateway flag only when the permission was granted. Each
 * override calls the V2 version first, so disk data is in place before gateway data.
 */
package com.vmware.vdi.rest.config.helper;

import com.vmware.vdi.adamwrapper.ldap.VDIContext;
import com.vmware.vdi.admin.be.roles.AdminPrivilege;
import com.vmware.vdi.dal.DALObjectStore;
import com.vmware.vdi.dal.DefaultDALContext;
import com.vmware.vdi.dal.util.ChangeTrackingSet;
import com.vmware.vdi.rest.auth.helper.PermissionHelper;
import com.vmware.vdi.rest.common.helper.FilterHelper;
import com.vmware.vdi.rest.common.helper.SortingHelper;
import com.vmware.vdi.rest.config.entity.GatewayAccessUserOrGroupEntityDefinition;
import com.vmware.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV3;
import com.vmware.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.external.helper.HeldResourceHelper;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;

import java.util.List;
import java.util.Map;

public class UserOrGroupLocalSummaryReadOperationV3<T extends UserOrGroupLocalSummaryInfoV3>
              extends UserOrGroupLocalSummaryReadOperationV2<T> {
   /**
    * Object store for gateway access entries, built once from the DAL context in the constructor.
    */
   private final DALObjectStore gatewayAccessUserOrGroupDatastore;
   /**
    * Kept here for the GLOBAL_CONFIG_VIEW check in loadContext.
    */
   private final PermissionHelper permissionHelper;

   public UserOrGroupLocalSummaryReadOperationV3(DefaultDALContext context,
                                                 PermissionHelper permissionHelper,
                                                 FSPHelper fspHelper,
                                                 FilterHelper filterHelper,
                                                 SortingHelper sortingHelper,
                                                 UnauthenticatedAccessUserHelper unauthenticatedAccessHelper,
                                                 HeldResourceHelper heldResourceHelper,
                                                 VDIContext vdiContext,
                                                 ADUserOrGroupService adUserOrGroupService,
                                                 UnauthenticatedAccessUserService unauthenticatedAccessUserService) {
      super(context, permissionHelper, fspHelper, filterHelper, sortingHelper,
         unauthenticatedAccessHelper, heldResourceHelper, vdiContext, adUserOrGroupService,
         unauthenticatedAccessUserService);

      this.gatewayAccessUserOrGroupDatastore =
         GatewayAccessUserOrGroupEntityDefinition.GATEWAY_ACCESS_ENTITY_DEFN.getObjectStore(context);
      this.permissionHelper = permissionHelper;
   }

   @Override
   void postProcessInfo(T summaryInfo, UserOrGroupLocalSummaryReadOperationContext context) {
      super.postProcessInfo(summaryInfo, context);
      // Without the permission the flag is left untouched. With it, members {S1, S2} give true for
      // S1 and false for S3.
      if (context.hasPermissionForGatewayAccessUsers()) {
         summaryInfo.setGatewayAccessUser(
            context.getGatewayAccessUsers().contains(summaryInfo.getId()));
      }
   }

   @Override
   void postProcessSidToInfoMap(UserOrGroupLocalSummaryReadOperationContext context,
      Map<String, T> sidToInfoMap) {
      super.postProcessSidToInfoMap(context, sidToInfoMap);
      // Does not check the permission flag; it iterates whatever set the context holds, which
      // loadContext fills only when the privilege is present.
      context.getGatewayAccessUsers().forEach(userSid -> sidToInfoMap.computeIfAbsent(userSid, sid -> {
         T summary = createModel();
         summary.setId(sid);
         return summary;
      }));
   }

   @Override
   void loadContext(UserOrGroupLocalSummaryReadOperationContext context) {
      super.loadContext(context);

      // Privilege check on the caller; without GLOBAL_CONFIG_VIEW, no gateway data is read and the
      // flag stays unset.
      if (permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW))) {
         context.setPermissionForGatewayAccessUsers(true);

         // Reads one entry by its fixed key rather than listing the store.
         DALObjectStore.DALPartialObject externalGatewayAccessUserPO =
            gatewayAccessUserOrGroupDatastore.get("ExternalGatewayAccessUsers");

         // Unchecked cast of the MEMBER_SIDS attribute to a set of SID strings.
         ChangeTrackingSet<String> gatewayAccessUsers = (ChangeTrackingSet<String>)
            externalGatewayAccessUserPO.get(GatewayAccessUserOrGroupEntityDefinition.MEMBER_SIDS);

         // If the attribute is null, the context's set is not replaced.
         if (gatewayAccessUsers != null) {
            context.setGatewayAccessUsers(gatewayAccessUsers);
         }
      }
   }

   /**
    * Supplies the V3 model; the unchecked cast holds only while T is UserOrGroupLocalSummaryInfoV3
    * itself.
    */
   @Override
   T createModel() {
      return (T) new UserOrGroupLocalSummaryInfoV3();
   }
}
