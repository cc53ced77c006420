/*
 * Extends V1 reads with the permission IDs bound to each access group. createModel supplies a V2
 * info object. postProcessInfo runs the V1 step, looks up the folder's permissions by lowercased
 * OU and turns each permission into an ID through PermissionHelper.getPermissionId.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.admin.be.roles.AdminPrivilege;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.FederationAccessGroupInfoV2;
import com.solbevo.vdi.rest.config.util.AccessGroupUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FederationAccessGroupReadOperationV2<T extends FederationAccessGroupInfoV2> extends FederationAccessGroupReadOperationV1<T> {
   /**
    * A local reference that postProcessInfo uses for the privilege check.
    */
   private final PermissionHelper permissionHelper;

   public FederationAccessGroupReadOperationV2(PermissionHelper permissionHelper,
         FederationAccessGroupHelper federationAccessGroupHelper) {
      super(permissionHelper, federationAccessGroupHelper);
      this.permissionHelper = permissionHelper;
   }

   @Override
   protected T createModel() {
      return (T) new FederationAccessGroupInfoV2();
   }

   @Override
   protected void postProcessInfo(AdamFolder adamFolder,
         Map<String, List<AdminPermission>> ouToPermissionsMap,
         T federationAccessGroupInfo) {
      super.postProcessInfo(adamFolder, ouToPermissionsMap, federationAccessGroupInfo);

      // The lookup uses the lowercased OU, the same key form FederationAccessGroupHelper uses when
      // it counts a folder's permissions.
      List<AdminPermission> permissionInfos = ouToPermissionsMap.get(adamFolder.getOu().toLowerCase());
      List<String> permissionIds = null;
      // Without GLOBAL_PERMISSION_VIEW the field is never set and stays as createModel left it.
      // With the privilege, a folder that has no map entry gets null rather than an empty list.
      if (this.permissionHelper.checkPrivileges(List.of(AdminPrivilege.GLOBAL_PERMISSION_VIEW))) {
         if (permissionInfos != null) {
            // Each ID is built from the permission's user or group SID, its role cn and the folder
            // DN produced by transformGlobalFolderToDN from the lowercased OU.
            permissionIds = permissionInfos.stream()
                  .map(adminPermission -> PermissionHelper.getPermissionId(adminPermission.getUserOrGroupSID(), adminPermission.getRole().getCn(),
                        AccessGroupUtil.transformGlobalFolderToDN(adamFolder.getOu().toLowerCase()))).
                  collect(Collectors.toList());
         }

         federationAccessGroupInfo.setPermissionIds(permissionIds);
      }
   }
}
