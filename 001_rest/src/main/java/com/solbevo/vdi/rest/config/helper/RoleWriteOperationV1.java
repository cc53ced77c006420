/*
 * Binds the generic role write operation to the V1 create, update and info types. The constructor
 * forwards the directory context, permission helper, internal role manager, event logger,
 * federation and local access group services, and a V1 permissions reader to the base class. All
 * four pre- and post-processing hooks for create and update are empty.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.RoleManager_internal;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.common.utils.RestEventLogger;
import com.solbevo.vdi.rest.config.model.RoleCreateSpec;
import com.solbevo.vdi.rest.config.model.RoleInfo;
import com.solbevo.vdi.rest.config.model.RoleUpdateSpec;
import com.solbevo.vdi.rest.config.service.FederationAccessGroupService;
import com.solbevo.vdi.rest.config.service.LocalAccessGroupService;

public class RoleWriteOperationV1<C extends RoleCreateSpec, U extends RoleUpdateSpec, I extends RoleInfo> extends AbstractRoleWriteOperation<C, U, I> {


    public RoleWriteOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper, RoleManager_internal internalRoleMan, RestEventLogger eventLogger, FederationAccessGroupService federationAccessGroupService, LocalAccessGroupService localAccessGroupService, PermissionsReadOperationV1 permissionsReadOperationV1) {
        super(vdiContext, permissionHelper, internalRoleMan, eventLogger, federationAccessGroupService, localAccessGroupService, permissionsReadOperationV1);
    }

    /**
     * Empty hooks: V1 changes neither the create spec nor the update spec before or after the base
     * class work.
     */
    @Override
    protected void preprocessForCreateRole(C roleCreateSpec) {
    }

    @Override
    protected void postprocessForCreateRole(C roleCreateSpec) {
    }

    @Override
    protected void preprocessForUpdateRole(U roleUpdateSpec) {
    }

    @Override
    protected void postprocessForUpdateRole(U roleUpdateSpec) {
    }



}
