/*
 * Stand-in for the host's view of one user's permissions: those granted to the user's SID or to a
 * group the user belongs to, by access group, and the privileges they give. The local root access
 * group "/" is always present, empty where the user holds nothing on it. Privileges held on the root
 * access group apply on every other access group too.
 */
package com.solbevo.vdi.admin.be.roles;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class MyPermission {

    private final Map<String, List<AdminPermission>> effectivePermissions;
    private final Map<String, List<AdminPermission>> effectiveGlobalFolderPermissions;
    private final Map<String, Set<AdminPrivilege>> effectivePrivileges;
    private final Map<String, Set<AdminPrivilege>> effectiveGlobalFolderPrivileges;
    private final long sequenceNum;

    MyPermission(Set<String> sids, DefinedPermissions defined, long sequenceNum) {
        this.effectivePermissions = mine(sids, defined.getPermissionsForLocalFolders());
        this.effectivePermissions.putIfAbsent("/", new ArrayList<>());
        this.effectiveGlobalFolderPermissions = mine(sids, defined.getPermissionsForGlobalFolders());
        this.effectivePrivileges = privileges(effectivePermissions);
        this.effectiveGlobalFolderPrivileges = privileges(effectiveGlobalFolderPermissions);
        this.sequenceNum = sequenceNum;
    }

    private static Map<String, List<AdminPermission>> mine(Set<String> sids, Map<String, List<AdminPermission>> all) {
        Map<String, List<AdminPermission>> result = new HashMap<>();
        all.forEach((folder, permissions) -> {
            List<AdminPermission> own = permissions.stream()
                    .filter(p -> p.isEffective() && sids.stream().anyMatch(s -> s.equalsIgnoreCase(p.getUserOrGroupSID())))
                    .collect(Collectors.toList());
            if (!own.isEmpty()) {
                result.put(folder, own);
            }
        });
        return result;
    }

    private static Map<String, Set<AdminPrivilege>> privileges(Map<String, List<AdminPermission>> permissions) {
        Map<String, Set<AdminPrivilege>> result = new HashMap<>();
        permissions.forEach((folder, list) -> {
            Set<AdminPrivilege> set = EnumSet.noneOf(AdminPrivilege.class);
            list.forEach(p -> set.addAll(p.getRole().getEffectivePrivileges()));
            result.put(folder, set);
        });
        Set<AdminPrivilege> root = result.get("/");
        if (root != null) {
            result.forEach((folder, set) -> {
                if (!"/".equals(folder)) {
                    root.stream().filter(AdminPrivilege::isInventoryPrivilege).forEach(set::add);
                }
            });
        }
        return result;
    }

    public Map<String, List<AdminPermission>> getEffectivePermissions() {
        return effectivePermissions;
    }

    public Map<String, List<AdminPermission>> getEffectiveGlobalFolderPermissions() {
        return effectiveGlobalFolderPermissions;
    }

    public Map<String, Set<AdminPrivilege>> getEffectivePrivileges() {
        return effectivePrivileges;
    }

    public Map<String, Set<AdminPrivilege>> getEffectiveGlobalFolderPrivileges() {
        return effectiveGlobalFolderPrivileges;
    }

    public Long getSequenceNum() {
        return sequenceNum;
    }
}
