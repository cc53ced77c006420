/*
 * V1 permissions read: the base class does the reading and calls these hooks to create the result
 * and to enrich it. V1 adds nothing beyond the base fields.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.rest.config.model.AdminUserOrGroupPermissionsInfo;
import com.solbevo.vdi.rest.external.service.ADUserOrGroupService;

/**
 * Read operation for V1
 */
public class AdminUsersOrGroupsReadOperationV1<T extends AdminUserOrGroupPermissionsInfo>
      extends AbstractAdminUsersOrGroupsReadOperation<T> {

   public AdminUsersOrGroupsReadOperationV1(AdminUsersOrGroupsHelper adminUsersOrGroupsHelper,
         final ADUserOrGroupService adUserOrGroupService, final VDIContext vdiContext) {
      super(adminUsersOrGroupsHelper, adUserOrGroupService, vdiContext);
   }

   @Override
   protected T createModel() {
      // The cast is unchecked under erasure, so the object is a plain
      // AdminUserOrGroupPermissionsInfo whatever T is bound to.
      return (T) new AdminUserOrGroupPermissionsInfo();
   }

   @Override
   protected void postProcessInfo(final T info, final VDIContext userPermission) {
      // post processing

   }
}
