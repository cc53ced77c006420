/*
 * Base read version for federation access groups. createModel supplies a plain
 * FederationAccessGroupInfo and postProcessInfo adds nothing, so the inherited read flow fills
 * only the common fields.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.objects.AdamFolder;
import com.solbevo.vdi.admin.be.roles.AdminPermission;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.FederationAccessGroupInfo;

import java.util.List;
import java.util.Map;

public class FederationAccessGroupReadOperationV1<T extends FederationAccessGroupInfo> extends AbstractFederationAccessGroupReadOperation<T> {

   public FederationAccessGroupReadOperationV1(PermissionHelper permissionHelper,
         FederationAccessGroupHelper federationAccessGroupHelper) {
      super(permissionHelper, federationAccessGroupHelper);
   }

   @Override
   protected T createModel() {
      // This is an unchecked cast. A subclass with a richer T has to override it, as V2 does, so
      // the returned object really matches T.
      return (T) new FederationAccessGroupInfo();
   }

   @Override
   protected void postProcessInfo(AdamFolder adamFolder, Map<String, List<AdminPermission>> ouToPermissionsMap, T federationAccessGroupInfo) {
   }
}
