/*
 * Stand-in for the host's permission: a role granted to an AD user or group (by SID) on an access
 * group. Kept as an entry under OU=Permissions of the local partition.
 */
package com.solbevo.vdi.admin.be.roles;

public class AdminPermission {

    private final String dn;
    private final String userOrGroupSID;
    private final AdminRole role;
    private final AdminEntity entity;

    public AdminPermission(String dn, String userOrGroupSID, AdminRole role, AdminEntity entity) {
        this.dn = dn;
        this.userOrGroupSID = userOrGroupSID;
        this.role = role;
        this.entity = entity;
    }

    public String getDn() {
        return dn;
    }

    public String getUserOrGroupSID() {
        return userOrGroupSID;
    }

    public AdminRole getRole() {
        return role;
    }

    public AdminEntity getEntity() {
        return entity;
    }

    /** A permission is in force when its role still exists. */
    public boolean isEffective() {
        return role != null;
    }
}
