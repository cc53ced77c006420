/*
 * Exposes listing, lookup, creation, update and deletion of roles by delegating to a versioned
 * read operation and a versioned write operation, both built once in the constructor. Reads go
 * straight to the read operation. Update and delete first fetch the existing role through getRole
 * with privilege checks on, then pass it along with the request to the write operation. The two
 * operation objects are the only state, and every call after construction shares them.
 */
package com.solbevo.vdi.rest.config.service;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.admin.be.roles.RoleManager_internal;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.helper.FilterHelper;
import com.solbevo.vdi.rest.common.helper.SortingHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.helper.FederationAccessGroupHelper;
import com.solbevo.vdi.rest.config.helper.LocalAccessGroupHelper;
import com.solbevo.vdi.rest.config.helper.PermissionsReadOperationV1;
import com.solbevo.vdi.rest.config.helper.RoleReadOperation;
import com.solbevo.vdi.rest.config.helper.RoleReadOperationV1;
import com.solbevo.vdi.rest.config.helper.RoleWriteOperation;
import com.solbevo.vdi.rest.config.helper.RoleWriteOperationV1;
import com.solbevo.vdi.rest.config.model.PermissionInfo;
import com.solbevo.vdi.rest.config.model.RoleCreateSpec;
import com.solbevo.vdi.rest.config.model.RoleInfo;
import com.solbevo.vdi.rest.config.model.RoleUpdateSpec;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service class for managing Roles.
 */
@Service
public class RoleService {
   /**
    * Serves listing and single-role reads; the write path also reaches it indirectly through
    * getRole.
    */
   private final RoleReadOperation<RoleInfo> roleReadOperationV1;
   /**
    * Serves create, update and delete; for update and delete it receives the current role from
    * this class rather than reading it itself.
    */
   private final RoleWriteOperation<RoleCreateSpec, RoleUpdateSpec, RoleInfo> roleWriteOperationV1;

   /**
    * Constructor for java spring injection.
    *
    * @param vdiContext                   VDI context
    * @param permissionHelper             for permission enforcement
    * @param eventLogger                  for logging events
    * @param federationAccessGroupService for getting federation access groups
    * @param localAccessGroupService      for getting local access groups
    * @param localAccessGroupHelper       for local access group utilities
    * @param federationAccessGroupHelper  for federation access group utilities
    * @param filterHelper                 for filtering data
    * @param sortingHelper                for sorting data
    */
   @Autowired
   public RoleService(VDIContext vdiContext, PermissionHelper permissionHelper, RestEventLogger eventLogger,
                      FederationAccessGroupService federationAccessGroupService, LocalAccessGroupService localAccessGroupService,
                      LocalAccessGroupHelper localAccessGroupHelper, FederationAccessGroupHelper federationAccessGroupHelper,
                      FilterHelper filterHelper, SortingHelper sortingHelper) {
      // Both managers come from getInstance, so the read and write operations built below work
      // against the same manager objects.
      final RoleManager_internal internalRoleMan = RoleManager_internal.getInstance();
      final PermissionManager_internal internalPermMan = PermissionManager_internal.getInstance();
      roleReadOperationV1 = new RoleReadOperationV1<>(vdiContext, permissionHelper, internalPermMan, internalRoleMan);
      // Built only to be passed into the write operation and not kept as a field, so the filter
      // and sorting helpers reach writes only through it.
      PermissionsReadOperationV1<PermissionInfo> permissionsReadOperationV1 = new PermissionsReadOperationV1<>(vdiContext, permissionHelper,
              localAccessGroupHelper, federationAccessGroupHelper, filterHelper, sortingHelper);
      roleWriteOperationV1 = new RoleWriteOperationV1<>(vdiContext, permissionHelper, internalRoleMan, eventLogger,
              federationAccessGroupService, localAccessGroupService, permissionsReadOperationV1);
   }

   public List<RoleInfo> listRoles() {
      return roleReadOperationV1.listRoles();
   }

   /**
    * Defaults checkPrivileges to true, so callers of this overload always go through the read
    * operation's privilege check.
    */
   public RoleInfo getRole(String id) {
      return getRole(id, true);
   }

   public RoleInfo getRole(String id, boolean checkPrivileges) {
      return roleReadOperationV1.getRole(id, checkPrivileges);
   }

   public String createRole(RoleCreateSpec spec) {
      return roleWriteOperationV1.createRole(spec);
   }

   public void updateRole(String id, RoleUpdateSpec updateSpec) {
      // The existing role is loaded first with privilege checking, so the write operation receives
      // both the requested changes and the stored state; anything getRole throws stops the update
      // before any write starts.
      roleWriteOperationV1.updateRole(id, updateSpec, getRole(id));
   }

   public void deleteRole(String id) {
      // Uses the same ordering as updateRole: the role is read with privilege checks before the
      // delete is attempted.
      roleWriteOperationV1.deleteRole(id, getRole(id));
   }
}
