/*
 * Stand-in for the host's permission store: a permission is an entry under OU=Permissions of the local
 * partition naming the member's SID (pae-MemberSID), the role (pae-RoleDN) and the access group
 * (pae-FolderDN: OU=Groups of the local or global partition for the root, OU=<name> below it).
 * Roles on federation access groups are read from the pod admin role assignments below the global OU=Groups.
 * Every change raises the sequence number, so signed-in users' privileges can be refreshed.
 */
package com.solbevo.vdi.admin.be.roles;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.solbevo.vdi.ldapcontextpool.DirectoryServer;
import com.solbevo.vdi.ldapcontextpool.Util;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class PermissionManager_internal {

    public static final String PERMISSIONS_DN = "OU=Permissions," + DirectoryServer.LOCAL_BASE_DN;
    static final String LOCAL_GROUPS_DN = "OU=Groups," + DirectoryServer.LOCAL_BASE_DN;
    static final String GLOBAL_GROUPS_DN = "OU=Groups," + DirectoryServer.GLOBAL_BASE_DN;

    private static final PermissionManager_internal INSTANCE = new PermissionManager_internal();

    private static final AtomicLong SEQUENCE_NUM = new AtomicLong(1);

    private PermissionManager_internal() {
    }

    public static PermissionManager_internal getInstance() {
        return INSTANCE;
    }

    public long getSequenceNum() {
        return SEQUENCE_NUM.get();
    }

    public MyPermission getMyPermission_internal(VDIContext vdiContext) throws ADAMServerException {
        return new MyPermission(vdiContext.getUserContext().getGroupSIDs(), getAllDefinedPermissions_internal(vdiContext),
                getSequenceNum());
    }

    public DefinedPermissions getAllDefinedPermissions_internal(VDIContext vdiContext) throws ADAMServerException {
        Map<String, List<AdminPermission>> local = folders(LOCAL_GROUPS_DN);
        Map<String, List<AdminPermission>> global = folders(GLOBAL_GROUPS_DN);
        try {
            for (SearchResultEntry e : DirectoryServer.get().search(PERMISSIONS_DN, SearchScope.ONE,
                    Filter.createPresenceFilter("pae-MemberSID")).getSearchEntries()) {
                String folderDn = e.getAttributeValue("pae-FolderDN");
                if (folderDn == null) {
                    continue;
                }
                boolean isGlobal = folderDn.toLowerCase().endsWith(DirectoryServer.GLOBAL_BASE_DN.toLowerCase());
                String folder = folderId(folderDn, isGlobal ? GLOBAL_GROUPS_DN : LOCAL_GROUPS_DN);
                AdminRole role = RoleManager_internal.getInstance().getRole(e.getAttributeValue("pae-RoleDN"));
                AdminPermission permission = new AdminPermission(e.getDN(), e.getAttributeValue("pae-MemberSID"), role,
                        new AdminEntity(isGlobal ? AdminEntity.EntityType.GLOBAL : AdminEntity.EntityType.FOLDER, folder));
                (isGlobal ? global : local).computeIfAbsent(folder, k -> new ArrayList<>()).add(permission);
            }
            // roles given on federation access groups: pod admin role assignments, members as <SID=...>
            for (SearchResultEntry e : DirectoryServer.get().search(GLOBAL_GROUPS_DN, SearchScope.SUB,
                    Filter.createEqualityFilter("objectClass", "pae-PodAdminRoleAssignment")).getSearchEntries()) {
                String folder = folderId(AdamDirectory.parent(e.getDN()), GLOBAL_GROUPS_DN);
                AdminRole role = RoleManager_internal.getInstance().getRole(e.getAttributeValue("pae-AdminRoleDN"));
                for (String member : AdamDirectory.strs(e, "member")) {
                    String sid = Utility.cleanseConflict(member).replaceAll("^<SID=(.*)>$", "$1");
                    global.computeIfAbsent(folder, k -> new ArrayList<>()).add(new AdminPermission(e.getDN(), sid, role,
                            new AdminEntity(AdminEntity.EntityType.GLOBAL, folder)));
                }
            }
        } catch (LDAPException e) {
            if (e.getResultCode() != ResultCode.NO_SUCH_OBJECT) {
                throw failure(e);
            }
        }
        return new DefinedPermissions(local, global);
    }

    /** The stand-in keeps no inherited permissions: they are the defined ones. */
    public DefinedPermissions getAllPropagatedPermissions_internal(VDIContext vdiContext) throws ADAMServerException {
        return getAllDefinedPermissions_internal(vdiContext);
    }

    /** folderId is "/" for the root access group, else the local access group's name. */
    public void createPermission_internal(VDIContext vdiContext, String userOrGroupSid, String folderId, String roleCn)
            throws ADAMServerException {
        String folderDn = "/".equals(folderId) ? LOCAL_GROUPS_DN : "OU=" + folderId + "," + LOCAL_GROUPS_DN;
        Entry entry = new Entry("CN=" + UUID.randomUUID() + "," + PERMISSIONS_DN);
        entry.addAttribute("objectClass", "top", "pae-AdminPermission");
        entry.addAttribute("pae-MemberSID", userOrGroupSid);
        entry.addAttribute("pae-RoleDN", "CN=" + roleCn + "," + RoleManager_internal.ROLES_DN);
        entry.addAttribute("pae-FolderDN", folderDn);
        try {
            DirectoryServer.get().add(entry);
        } catch (LDAPException e) {
            throw failure(e);
        }
        changed();
    }

    public void removePermission_internal(VDIContext vdiContext, String userOrGroupSid, String folderId, String roleCn)
            throws ADAMServerException {
        List<AdminPermission> onFolder = getAllDefinedPermissions_internal(vdiContext).getPermissionsForLocalFolders()
                .getOrDefault(folderId.toLowerCase(), List.of());
        for (AdminPermission p : onFolder) {
            if (p.getUserOrGroupSID().equalsIgnoreCase(userOrGroupSid) && p.getRole() != null
                    && p.getRole().getCn().equalsIgnoreCase(roleCn)) {
                try {
                    DirectoryServer.get().delete(p.getDn());
                } catch (LDAPException e) {
                    throw failure(e);
                }
            }
        }
        changed();
    }

    /** A permission or role changed: privileges of signed-in users are to be read again. */
    static void changed() {
        SEQUENCE_NUM.incrementAndGet();
    }

    static ADAMServerException failure(LDAPException e) {
        return new ADAMServerException(e.getResultCode().intValue(), e.getMessage(), e);
    }

    /** Every access group under the given root, each with an empty list, the root as "/". */
    private static Map<String, List<AdminPermission>> folders(String groupsDn) {
        Map<String, List<AdminPermission>> map = new HashMap<>();
        map.put("/", new ArrayList<>());
        try {
            for (SearchResultEntry e : DirectoryServer.get().search(groupsDn, SearchScope.ONE,
                    Filter.createPresenceFilter("objectClass"), "1.1").getSearchEntries()) {
                map.put(Util.nameFromDn(e.getDN()).toLowerCase(), new ArrayList<>());
            }
        } catch (LDAPException e) {
            // no access groups yet
        }
        return map;
    }

    private static String folderId(String folderDn, String groupsDn) {
        return Util.normaliseDN(folderDn).equalsIgnoreCase(groupsDn) ? "/" : Util.nameFromDn(folderDn).toLowerCase();
    }
}
