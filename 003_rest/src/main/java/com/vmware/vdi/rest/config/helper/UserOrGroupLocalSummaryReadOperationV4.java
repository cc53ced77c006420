/*
 * V4 summary reader that adds, on top of V3, whether each user or group holds a hybrid resource
 * entitlement. loadContext checks GLOBAL_CONFIG_VIEW. Only with that privilege does it set the
 * permission flag and copy the member SIDs of the fixed "HybridResourceEntitlements" entry into
 * the context. postProcessSidToInfoMap adds a bare summary for each such SID not yet listed.
 * postProcessInfo sets the cloud entitlement flag only when the permission was granted. Each
 * override calls the V3 version first, so disk and gateway data come before entitlement data.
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
import com.vmware.vdi.rest.config.model.UserOrGroupLocalSummaryInfoV4;
import com.vmware.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.vmware.vdi.rest.entitlement.entity.HybridResourceEntitlementEntityDefinition;
import com.vmware.vdi.rest.external.helper.FSPHelper;
import com.vmware.vdi.rest.external.helper.HeldResourceHelper;
import com.vmware.vdi.rest.external.service.ADUserOrGroupService;

import java.util.List;
import java.util.Map;

public class UserOrGroupLocalSummaryReadOperationV4<T extends UserOrGroupLocalSummaryInfoV4>
              extends UserOrGroupLocalSummaryReadOperationV3<T> {
   /**
    * Object store for hybrid resource entitlements, built once from the DAL context in the
    * constructor.
    */
   private final DALObjectStore hreDataStore;
   /**
    * Kept here for the GLOBAL_CONFIG_VIEW check in loadContext.
    */
   private final PermissionHelper permissionHelper;

   public UserOrGroupLocalSummaryReadOperationV4(DefaultDALContext context,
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

      this.permissionHelper = permissionHelper;
      this.hreDataStore =
         HybridResourceEntitlementEntityDefinition.HYBRID_RESOURCE_ENTITLEMENTS.getObjectStore(context);
   }

   @Override
   void postProcessInfo(T summaryInfo, UserOrGroupLocalSummaryReadOperationContext context) {
      super.postProcessInfo(summaryInfo, context);
      // Without the permission the cloud flag is left untouched. With it, members {S1} give true
      // for S1 and false for any other id.
      if (context.hasPermissionForHybridResourceEntitlements()) {
         summaryInfo.setCloudEntitlement(
            context.getHybridResourceEntitlements().contains(summaryInfo.getId()));
      }
   }

   @Override
   void postProcessSidToInfoMap(UserOrGroupLocalSummaryReadOperationContext context,
      Map<String, T> sidToInfoMap) {
      super.postProcessSidToInfoMap(context, sidToInfoMap);
      // Does not check the permission flag; it iterates whatever set the context holds.
      // computeIfAbsent leaves summaries already added by V1 to V3 in place.
      context.getHybridResourceEntitlements().forEach(userSid -> sidToInfoMap.computeIfAbsent(userSid, sid -> {
         T summary = createModel();
         summary.setId(sid);
         return summary;
      }));
   }

   @Override
   void loadContext(UserOrGroupLocalSummaryReadOperationContext context) {
      super.loadContext(context);

      // The same privilege as V3 uses, checked again here, so both flags follow one caller
      // privilege.
      if (permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_CONFIG_VIEW))) {
         context.setPermissionForHybridResourceEntitlements(true);

         // Reads one entry by its fixed key rather than listing the store.
         DALObjectStore.DALPartialObject entitlementPO = hreDataStore.get("HybridResourceEntitlements");

         // Unchecked cast of the MEMBER_SIDS attribute to a set of SID strings.
         ChangeTrackingSet<String> hybridResourceEntitlements = (ChangeTrackingSet<String>)
            entitlementPO.get(HybridResourceEntitlementEntityDefinition.MEMBER_SIDS);

         // If the attribute is null, the context's set is not replaced.
         if (hybridResourceEntitlements != null) {
            context.setHybridResourceEntitlements(hybridResourceEntitlements);
         }
      }
   }

   /**
    * Supplies the V4 model; the unchecked cast holds only while T is UserOrGroupLocalSummaryInfoV4
    * itself.
    */
   @Override
   T createModel() {
      return (T) new UserOrGroupLocalSummaryInfoV4();
   }
}
