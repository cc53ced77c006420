/*
 * Serves permission reads in three model versions and permission writes in one, passing every call
 * unchanged to an operation object. All four operations are built in the constructor from the
 * injected directory context, permission helper, local and federation access-group helpers and
 * shared filter and sorting helpers. The write operation receives the widest set, including role,
 * AD user/group, domain, utility and FSP collaborators. V2 and V3 offer only get and list, so
 * create and delete always go through the V1 write operation, which returns a list of
 * BulkItemResponseInfo.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.model.BulkItemResponseInfo;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.FederationAccessGroupHelper;
import com.solbevo.vdi.rest.config.helper.LocalAccessGroupHelper;
import com.solbevo.vdi.rest.config.helper.PermissionReadOperation;
import com.solbevo.vdi.rest.config.helper.PermissionsReadOperationV1;
import com.solbevo.vdi.rest.config.helper.PermissionsReadOperationV2;
import com.solbevo.vdi.rest.config.helper.PermissionsReadOperationV3;
import com.solbevo.vdi.rest.config.helper.PermissionsWriteOperation;
import com.solbevo.vdi.rest.config.helper.PermissionsWriteOperationV1;
import com.solbevo.vdi.rest.config.model.PermissionCreateSpec;
import com.solbevo.vdi.rest.config.model.PermissionInfo;
import com.solbevo.vdi.rest.config.model.PermissionInfoV2;
import com.solbevo.vdi.rest.config.model.PermissionInfoV3;
import com.solbevo.vdi.rest.external.helper.FSPHelper;
import com.solbevo.vdi.rest.external.service.ADDomainService;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;
import com.solbevo.vdi.rest.external.service.ADUtilService;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PermissionService {

   /**
    * Each field is set once in the constructor and holds this service's only instance of that
    * operation.
    */
   private final PermissionReadOperation<PermissionInfo> permissionReadOperationV1;
   private final PermissionReadOperation<PermissionInfoV2> permissionReadOperationV2;
   private final PermissionReadOperation<PermissionInfoV3> permissionReadOperationV3;
   private final PermissionsWriteOperation<PermissionCreateSpec> permissionsWriteOperationV1;

   @Autowired
   public PermissionService(VDIContext vdiContext, PermissionHelper permissionHelper,
         LocalAccessGroupHelper localAccessGroupHelper, FederationAccessGroupHelper federationAccessGroupHelper,
         RestEventLogger eventLogger, RoleService roleService, ADUserOrGroupService adUserOrGroupService,
         LocalAccessGroupService localAccessGroupService,
         FederationAccessGroupService federationAccessGroupService,
         ADDomainService adDomainService, ADUtilService adUtilService, FSPHelper fspHelper,
         UnauthenticatedAccessUserService unauthenticatedAccessUserService,
         FilterHelper<PermissionInfoV3> filterHelper,
         SortingHelper<PermissionInfoV3> sortingHelper) {
      
      // The filter and sorting helpers are typed for PermissionInfoV3 but are passed to every
      // operation, including V1 and V2.
      this.permissionReadOperationV1 = new PermissionsReadOperationV1<>(vdiContext, permissionHelper, localAccessGroupHelper, federationAccessGroupHelper, filterHelper, sortingHelper);
      // The single write operation gets the role, AD user/group, access-group, domain, utility and
      // FSP collaborators that creating and deleting permissions may need.
      this.permissionsWriteOperationV1 = new PermissionsWriteOperationV1<>(vdiContext, permissionHelper, eventLogger, roleService, adUserOrGroupService, localAccessGroupService, federationAccessGroupService, federationAccessGroupHelper, localAccessGroupHelper, adDomainService, adUtilService, fspHelper, filterHelper, sortingHelper);
      // V2 and V3 reads add FSPHelper, which the V1 read does not receive.
      this.permissionReadOperationV2 = new PermissionsReadOperationV2<>(vdiContext, permissionHelper, localAccessGroupHelper, federationAccessGroupHelper, fspHelper, filterHelper, sortingHelper);
      // Only the V3 read receives UnauthenticatedAccessUserService.
      this.permissionReadOperationV3 = new PermissionsReadOperationV3<>(vdiContext, permissionHelper, localAccessGroupHelper, federationAccessGroupHelper, fspHelper, unauthenticatedAccessUserService, filterHelper, sortingHelper);
   }

   /**
    * Lists the specified permissions.
    * 
    * @param permissionIds
    * @return List<PermissionInfo>
    */
   public List<PermissionInfo> listPermissions(Set<String> permissionIds) {
      // The id set is passed through unchanged, so selecting by id happens inside the V1 read
      // operation.
      return permissionReadOperationV1.listPermissions(permissionIds);
   }

   /**
    * Gets a single permission with the given id
    * 
    * @param id
    * @return PermissionInfo
    */
   public PermissionInfo getPermission(String id) {
      return permissionReadOperationV1.getPermission(id);
      
   }

   /**
    * Creates a permission with given spec. Returns {@link BulkItemResponseInfo} for each item
    * 
    * @param permissionCreateSpecs
    * @return List<BulkItemResponseInfo>
    */
   public List<BulkItemResponseInfo> createPermissions(List<PermissionCreateSpec> permissionCreateSpecs) {
      // The whole list is passed as one bulk call, and the write operation builds the per-item
      // responses.
      return permissionsWriteOperationV1.createPermissions(permissionCreateSpecs);
   }

   /**
    * Deletes the permissions with given ids
    * 
    * @param permissionIds
    * @return List<BulkItemResponseInfo>
    */
   public List<BulkItemResponseInfo> deletePermissions(Set<String> permissionIds) {
      // Deletion also goes through the V1 write operation, whichever read version produced the
      // ids.
      return permissionsWriteOperationV1.deletePermissions(permissionIds);
   }

   public List<PermissionInfoV2> listPermissionsV2(Set<String> permissionIds) {
      // The same id set as V1, with results in the V2 info model.
      return permissionReadOperationV2.listPermissions(permissionIds);
   }

   public PermissionInfoV2 getPermissionV2(String id) {
      return permissionReadOperationV2.getPermission(id);
   }

   public List<PermissionInfoV3> listPermissionsV3(Set<String> permissionIds) {
      // Results come in the V3 model, built by the only read operation that has the
      // unauthenticated-access user service.
      return permissionReadOperationV3.listPermissions(permissionIds);
   }

   public PermissionInfoV3 getPermissionV3(String id) {
      return permissionReadOperationV3.getPermission(id);
   }

}
