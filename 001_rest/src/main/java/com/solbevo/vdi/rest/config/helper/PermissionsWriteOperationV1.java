/*
 * Version 1 of the permission write operation. All create and delete behaviour comes from
 * AbstractPermissionsWriteOperation, and the three hook methods here are left empty. V1 therefore
 * adds no checks or follow-up work to the base create and delete steps, and it keeps no state of
 * its own.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.PermissionCreateSpec;
import com.solbevo.vdi.rest.config.service.FederationAccessGroupService;
import com.solbevo.vdi.rest.config.service.LocalAccessGroupService;
import com.solbevo.vdi.rest.config.service.RoleService;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.service.ADDomainService;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;

import java.util.List;
import java.util.Set;

public class PermissionsWriteOperationV1<C extends PermissionCreateSpec> extends AbstractPermissionsWriteOperation<C> {

   /**
    * Every collaborator is passed straight to the base class in the same order. Adding a
    * dependency means changing both this signature and the base constructor call.
    */
   public PermissionsWriteOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper,
                                      RestEventLogger eventLogger, RoleService roleService,
                                      ADUserOrGroupService adUserOrGroupService,
                                      LocalAccessGroupService localAccessGroupService,
                                      FederationAccessGroupService federationAccessGroupService,
                                      FederationAccessGroupHelper federationAccessGroupHelper,
                                      LocalAccessGroupHelper localAccessGroupHelper,
                                      ADDomainService adDomainService, ADUtilService adUtilService,
                                      FSPHelper fspHelper, FilterHelper filterHelper, SortingHelper sortingHelper) {
      super(vdiContext, permissionHelper, eventLogger, roleService, adUserOrGroupService, localAccessGroupService,
              federationAccessGroupService, federationAccessGroupHelper, localAccessGroupHelper,
              adDomainService, adUtilService, fspHelper, filterHelper, sortingHelper);
   }

   /**
    * Empty hook, so nothing is validated before creation and no entries are added to the per-item
    * response list. The spec reaches the base create logic unchanged.
    */
   @Override
   protected void preProcessForCreatePermission(C permissionCreateSpec, List<BulkItemResponseInfo> bulkItemResponseInfos) {
      // Do nothing for V1
   }

   /**
    * Empty hook, so nothing is done after creation. The per-item response list holds only what the
    * base logic put there.
    */
   @Override
   protected void postProcessForCreatePermission(C permissionCreateSpec, List<BulkItemResponseInfo> bulkItemResponseInfos) {
      // Do nothing for V1
   }

   /**
    * Empty hook, so the permission id set is not filtered or checked before deletion, and no extra
    * response entries are added.
    */
   @Override
   protected void preProcessForDeletePermission(Set<String> permissionIds, List<BulkItemResponseInfo> bulkItemResponseInfos) {
      // Do nothing for V1
   }
}
