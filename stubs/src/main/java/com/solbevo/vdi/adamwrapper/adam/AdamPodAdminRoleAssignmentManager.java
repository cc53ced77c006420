/*
 * Stand-in for the host: roles given on federation access groups, kept as CN=<cn> entries below
 * the global folder (OU=<folder>,OU=Groups of the global partition, OU=Groups for "/"), with the
 * role's DN, the pod and the members (<SID=...> values). As the directory does for a SID member,
 * each member gets a foreign security principal CN=<SID> in the global partition.
 */
package com.solbevo.vdi.adamwrapper.adam;

import com.solbevo.vdi.adamwrapper.exceptions.ADAMServerException;
import com.solbevo.vdi.adamwrapper.ldap.VDIContext;
import com.solbevo.vdi.adamwrapper.objects.AdamPodAdminRoleAssignment;
import com.solbevo.vdi.adamwrapper.utilities.AdamDirectory;
import com.solbevo.vdi.adamwrapper.utilities.Utility;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdamPodAdminRoleAssignmentManager {

    private static final String OBJECT_CLASS = "pae-PodAdminRoleAssignment";

    private static final AdamPodAdminRoleAssignmentManager INSTANCE = new AdamPodAdminRoleAssignmentManager();

    public static AdamPodAdminRoleAssignmentManager getInstance() {
        return INSTANCE;
    }

    /** The DN of a global folder from its id ("/" or the lower-cased name). */
    private static String folderDn(String folderId) {
        String root = "OU=Groups," + AdamDirectory.GLOBAL;
        return folderId == null || "/".equals(folderId) ? root : AdamDirectory.child("OU", folderId, root);
    }

    public String getGlobalAccessGroupRootDir(VDIContext ctx, String folderId) {
        return folderDn(folderId);
    }

    public void create(VDIContext ctx, AdamPodAdminRoleAssignment assignment) throws ADAMServerException {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("pae-AdminRoleDN", assignment.getAdminRoleDn());
        a.put("pae-AdminRoleName", assignment.getAdminRoleName());
        a.put("pae-PodGUID", assignment.getPodGuid());
        a.put("member", assignment.getMembers());
        AdamDirectory.add(AdamDirectory.newEntry(AdamDirectory.child("CN", assignment.getCn(), assignment.getFolderDn()),
                OBJECT_CLASS, a));
        Utility.addGlobalFsps(assignment.getMembers() == null ? List.of() : assignment.getMembers());
    }

    public List<AdamPodAdminRoleAssignment> getLocalPodAssignmentsOnFolder(VDIContext ctx, String folderId)
            throws ADAMServerException {
        return getLocalPodAssignmentsOnFolder(ctx, folderId, false);
    }

    /** The assignment of the role (by CN, ignoring case) on the folder, or null. */
    public AdamPodAdminRoleAssignment getAdamPodAdminRoleAssignment(VDIContext ctx, String folderId, String roleCn)
            throws ADAMServerException {
        for (AdamPodAdminRoleAssignment a : getLocalPodAssignmentsOnFolder(ctx, folderId, false)) {
            if (a.getAdminRoleName() != null && a.getAdminRoleName().equalsIgnoreCase(roleCn)) {
                return a;
            }
        }
        return null;
    }

    public void removePodAdminRoleAssignment(VDIContext ctx, String cn, String folderId) throws ADAMServerException {
        AdamDirectory.delete(AdamDirectory.child("CN", cn, folderDn(folderId)));
    }

    /** The assignments on the folder; with cleanseConflicts, conflict markers are cut from member values. */
    public List<AdamPodAdminRoleAssignment> getLocalPodAssignmentsOnFolder(VDIContext ctx, String folderId,
            boolean cleanseConflicts) throws ADAMServerException {
        List<AdamPodAdminRoleAssignment> out = new ArrayList<>();
        for (SearchResultEntry e : AdamDirectory.search(folderDn(folderId), SearchScope.ONE,
                Filter.createEqualityFilter("objectClass", OBJECT_CLASS))) {
            List<String> members = new ArrayList<>();
            for (String m : AdamDirectory.strs(e, "member")) {
                members.add(cleanseConflicts ? Utility.cleanseConflict(m) : m);
            }
            String roleDn = AdamDirectory.str(e, "pae-AdminRoleDN");
            String roleCn = roleDn == null ? null : AdamDirectory.rdnValue(roleDn);
            out.add(new AdamPodAdminRoleAssignment(AdamDirectory.str(e, "cn"), AdamDirectory.parent(e.getDN()),
                    AdamDirectory.str(e, "pae-PodGUID"), roleDn, roleCn != null ? roleCn : AdamDirectory.str(e, "pae-AdminRoleName"),
                    members, null));
        }
        return out;
    }

    public void addMembers(VDIContext ctx, String cn, List<String> members, String folderId) throws ADAMServerException {
        change(cn, folderId, ModificationType.ADD, members);
    }

    public void removeMembers(VDIContext ctx, String cn, List<String> members, String folderId) throws ADAMServerException {
        change(cn, folderId, ModificationType.DELETE, members);
    }

    public void replaceMembers(VDIContext ctx, String cn, Collection<String> members, String folderId) throws ADAMServerException {
        change(cn, folderId, ModificationType.REPLACE, members);
    }

    private void change(String cn, String folderId, ModificationType type, Collection<String> members) throws ADAMServerException {
        String dn = AdamDirectory.child("CN", cn, folderDn(folderId));
        Entry e = AdamDirectory.require(dn);
        List<Modification> mods = new ArrayList<>();
        for (String m : members) {
            boolean has = e.hasAttributeValue("member", m);
            if ((type == ModificationType.ADD && !has) || (type == ModificationType.DELETE && has)) {
                mods.add(new Modification(type, "member", m));
            }
        }
        if (type == ModificationType.REPLACE) {
            mods.add(new Modification(type, "member", members.toArray(new String[0])));
        }
        AdamDirectory.modify(dn, mods);
        if (type != ModificationType.DELETE) {
            Utility.addGlobalFsps(members);
        }
    }
}
