/*
 * Adds three things to the V2 permission read: the role display name, whether the account is an
 * unauthenticated-access user, and the name of the local or federation access group the permission
 * belongs to. The group names and the unauthenticated-user SID list come from the
 * PermissionsReadOperationContext shared across one read. This means the two folder maps have to
 * be filled in the context before postProcessInfo runs. The SID list is fetched only when first
 * needed and then stored back into the context for the remaining permissions.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.config.model.PermissionInfoV3;
import com.solbevo.vdi.rest.config.service.UnauthenticatedAccessUserService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;

import java.util.Objects;

public class PermissionsReadOperationV3<T extends PermissionInfoV3> extends PermissionsReadOperationV2<T> {

   private UnauthenticatedAccessUserService unauthenticatedAccessUserService;

   public PermissionsReadOperationV3(VDIContext vdiContext, PermissionHelper permissionHelper,
                                     LocalAccessGroupHelper localAccessGroupHelper,
                                     FederationAccessGroupHelper federationAccessGroupHelper,
                                     FSPHelper fspHelper, UnauthenticatedAccessUserService unauthenticatedAccessUserService,
                                     FilterHelper<T> filterHelper, SortingHelper<T> sortingHelper) {
      super(vdiContext, permissionHelper, localAccessGroupHelper, federationAccessGroupHelper, fspHelper, filterHelper, sortingHelper);
      this.unauthenticatedAccessUserService = unauthenticatedAccessUserService;
   }

   @Override
   protected T getPermissionInfoObject() {
      return (T) new PermissionInfoV3();
   }

   @Override
   protected void postProcessInfo(T info, AdminPermission adminPermission, PermissionsReadOperationContext context) {
      // Runs after the V2 step, so the display name and group flag are already set when the fields
      // below are added.
      super.postProcessInfo(info, adminPermission, context);

      String adUserOrGroupId = info.getAdUserOrGroupId();
      info.setUnauthenticatedAccessUser(isUnauthenticatedAccessUser(adUserOrGroupId, context));
      // getRole() must return a role here; a null role makes this line throw.
      info.setRoleName(adminPermission.getRole().getDisplayName());
      setAccessGroupName(info, context);
   }

   /**
    * The local id wins. When it is non-null, only the local folder map is checked and any
    * federation id is ignored. An id that is missing from its map leaves the name unset. A folder
    * whose ou is "/" is shown as "Root": ou "/" gives "Root", while ou "Sales" stays "Sales".
    */
   private void setAccessGroupName(T info, PermissionsReadOperationContext context) {
      if(info.getLocalAccessGroupId() != null) {
         String accessGroupId = info.getLocalAccessGroupId();
         if(accessGroupId != null && context.getObjectGuidToAdamFolderMap().containsKey(accessGroupId)) {
            String accessGroupName = context.getObjectGuidToAdamFolderMap().get(accessGroupId).getOu();
            if(Objects.equals(accessGroupName, "/")) {
               info.setLocalAccessGroupName("Root");
            } else {
               info.setLocalAccessGroupName(accessGroupName);
            }
         }
      } else {
         String federationAccessGroupId = info.getFederationAccessGroupId();
         if(federationAccessGroupId != null && context.getObjectGuidToGlobalAdamFolderMap().containsKey(federationAccessGroupId)) {
            String federationAccessGroupName = context.getObjectGuidToGlobalAdamFolderMap().get(federationAccessGroupId).getOu();
            if(Objects.equals(federationAccessGroupName, "/")) {
               info.setFederationAccessGroupName("Root");
            } else {
               info.setFederationAccessGroupName(federationAccessGroupName);
            }
         }
      }
   }

   /**
    * Only a null or empty list in the context triggers a fetch. A non-empty result is therefore
    * fetched once per context, but an empty result from the service is fetched again for every
    * permission.
    */
   private boolean isUnauthenticatedAccessUser(String adUserOrGroupId, PermissionsReadOperationContext context) {
      if (context.getUnauthenticatedUserIds() == null || context.getUnauthenticatedUserIds().isEmpty()) {
         context.setUnauthenticatedUserIds(unauthenticatedAccessUserService.fetchUnauthenticatedAccessUserSIDs());
      }

      return context.getUnauthenticatedUserIds().contains(adUserOrGroupId);
   }
}
