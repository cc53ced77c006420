/*
 * Stand-in for the host's permission manager: a signed-in user's permissions, read from the
 * permission store each time (so a refresh has nothing to drop).
 */
package com.solbevo.vdi.admin.be.roles;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;

import java.util.ArrayList;
import java.util.List;

public final class PermissionManager {

    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public MyPermission getMyPermissions(VDIContext vdiContext) throws ADAMServerException {
        return PermissionManager_internal.getInstance().getMyPermission_internal(vdiContext);
    }

    public void refreshMyPermissions(VDIContext vdiContext) {
        // permissions are read from the directory on every call
    }

    /** The permissions that grant the ADMINISTRATOR privilege on the root access group. */
    public List<AdminPermission> getSuperPermissions(VDIContext vdiContext) throws ADAMServerException {
        List<AdminPermission> result = new ArrayList<>();
        for (AdminPermission p : PermissionManager_internal.getInstance().getAllDefinedPermissions_internal(vdiContext)
                .getPermissionsForLocalFolders().getOrDefault("/", List.of())) {
            if (p.isEffective() && p.getRole().getEffectivePrivileges().contains(AdminPrivilege.ADMINISTRATOR)) {
                result.add(p);
            }
        }
        return result;
    }
}
