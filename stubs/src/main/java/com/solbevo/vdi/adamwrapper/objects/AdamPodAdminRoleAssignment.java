/*
 * Stand-in for the host: a role given to users and groups (member values <SID=...>) on a
 * federation access group for the local pod, kept under the global partition's folder.
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.ArrayList;
import java.util.List;

public class AdamPodAdminRoleAssignment {

    private String cn;
    private String folderDn;
    private String podGuid;
    private String adminRoleDn;
    private String adminRoleName;
    private List<String> members = new ArrayList<>();

    public AdamPodAdminRoleAssignment(String cn, String folderDn, String podGuid, String adminRoleDn, String adminRoleName,
            List<String> members, String objectGUID) {
        this.cn = cn;
        this.folderDn = folderDn;
        this.podGuid = podGuid;
        this.adminRoleDn = adminRoleDn;
        this.adminRoleName = adminRoleName;
        this.members = members == null ? new ArrayList<>() : new ArrayList<>(members);
    }

    public String getCn() {
        return cn;
    }

    public String getFolderDn() {
        return folderDn;
    }

    public String getPodGuid() {
        return podGuid;
    }

    public String getAdminRoleDn() {
        return adminRoleDn;
    }

    public String getAdminRoleName() {
        return adminRoleName;
    }

    public List<String> getMembers() {
        return members;
    }
}
