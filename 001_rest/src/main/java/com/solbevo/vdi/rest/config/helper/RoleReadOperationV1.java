/*
 * Binds the generic role read operation to RoleInfo, handing the directory context, the permission
 * helper and the internal permission and role managers to the base class.
 */
package com.solbevo.vdi.rest.config.helper;

import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.admin.be.roles.AdminRole;
import com.solbevo.vdi.admin.be.roles.PermissionManager_internal;
import com.solbevo.vdi.admin.be.roles.RoleManager_internal;
import com.solbevo.vdi.rest.auth.helper.PermissionHelper;
import com.solbevo.vdi.rest.config.model.RoleInfo;

public class RoleReadOperationV1<T extends RoleInfo> extends AbstractRoleReadOperation<T> {

    public RoleReadOperationV1(VDIContext vdiContext, PermissionHelper permissionHelper, PermissionManager_internal internalPermMan, RoleManager_internal internalRoleMan) {
        super(vdiContext, permissionHelper, internalPermMan, internalRoleMan);
    }

    @Override
    protected T createModel() {
        // A plain RoleInfo, cast unchecked to T.
        return (T) new RoleInfo();
    }

    /**
     * Empty: V1 copies nothing further from the AdminRole onto the info.
     */
    @Override
    protected void postProcessInfo(T info, AdminRole adminRole) {
    }

}
