/*
 * Stand-in for the host: gives or takes a role on a local access group for a user or group. Each
 * such permission is an entry of OU=Permissions in the local partition naming the member's SID,
 * the role (CN=<role>,OU=Roles) and the folder, as the roles stand-in reads them.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AdamRoleManager {

    public static final String PERMISSIONS = "OU=Permissions," + AdamDirectory.LOCAL;
    public static final String ROLES = "OU=Roles," + AdamDirectory.LOCAL;

    private static final AdamRoleManager INSTANCE = new AdamRoleManager();

    public static AdamRoleManager getInstance() {
        return INSTANCE;
    }

    /** member is a "<SID=...>" value; nothing happens when the permission is there already. */
    public void appendRoleMember(VDIContext ctx, String roleName, String folderDn, String member) throws ADAMServerException {
        if (!find(roleName, folderDn, member).isEmpty()) {
            return;
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("pae-MemberSID", sidOf(member));
        a.put("pae-RoleDN", AdamDirectory.child("CN", roleName, ROLES));
        a.put("pae-FolderDN", folderDn);
        AdamDirectory.add(AdamDirectory.newEntry(AdamDirectory.child("CN", UUID.randomUUID().toString(), PERMISSIONS),
                "pae-AdminPermission", a));
    }

    public void removeRoleMember(VDIContext ctx, String roleName, String folderDn, String member) throws ADAMServerException {
        for (SearchResultEntry e : find(roleName, folderDn, member)) {
            AdamDirectory.delete(e.getDN());
        }
    }

    private List<SearchResultEntry> find(String roleName, String folderDn, String member) throws ADAMServerException {
        List<SearchResultEntry> out = AdamDirectory.search(PERMISSIONS, SearchScope.ONE,
                Filter.createEqualityFilter("pae-MemberSID", sidOf(member)));
        String roleDn = AdamDirectory.child("CN", roleName, ROLES);
        out.removeIf(e -> !AdamDirectory.sameDn(roleDn, AdamDirectory.str(e, "pae-RoleDN"))
                || !AdamDirectory.sameDn(folderDn, AdamDirectory.str(e, "pae-FolderDN")));
        return out;
    }

    private static String sidOf(String member) {
        return member != null && member.startsWith("<SID=") && member.endsWith(">")
                ? member.substring(5, member.length() - 1) : member;
    }
}
