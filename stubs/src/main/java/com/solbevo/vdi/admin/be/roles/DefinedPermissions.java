/*
 * Stand-in for the host's set of defined permissions, by access group: each folder id ("/" for the
 * root, else the group's name in lower case) maps to the permissions granted on it; every existing
 * access group is present, with an empty list when nothing is granted on it.
 */
package com.solbevo.vdi.admin.be.roles;

import java.util.List;
import java.util.Map;

public class DefinedPermissions {

    private final Map<String, List<AdminPermission>> localFolders;
    private final Map<String, List<AdminPermission>> globalFolders;

    public DefinedPermissions(Map<String, List<AdminPermission>> localFolders,
            Map<String, List<AdminPermission>> globalFolders) {
        this.localFolders = localFolders;
        this.globalFolders = globalFolders;
    }

    public Map<String, List<AdminPermission>> getPermissionsForLocalFolders() {
        return localFolders;
    }

    public Map<String, List<AdminPermission>> getPermissionsForGlobalFolders() {
        return globalFolders;
    }
}
