/*
 * Stand-in for the host's administrator role: an entry under OU=Roles of the local partition with the
 * privileges it grants (pae-PrivilegeList); its effective privileges include those they imply.
 */
package com.solbevo.vdi.admin.be.roles;

import java.util.Set;

public class AdminRole {

    private final String dn;
    private final String cn;
    private final String displayName;
    private final String description;
    private final Set<AdminPrivilege> privileges;
    private final boolean builtIn;

    public AdminRole(String dn, String cn, String displayName, String description, Set<AdminPrivilege> privileges,
            boolean builtIn) {
        this.dn = dn;
        this.cn = cn;
        this.displayName = displayName;
        this.description = description;
        this.privileges = privileges;
        this.builtIn = builtIn;
    }

    public String getDn() {
        return dn;
    }

    /** The role's id: its cn. */
    public String getId() {
        return cn;
    }

    public String getCn() {
        return cn;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public Set<AdminPrivilege> getPrivileges() {
        return privileges;
    }

    public Set<AdminPrivilege> getEffectivePrivileges() {
        return RoleManager_internal.getInstance().expand(privileges);
    }

    public boolean isBuiltInRole() {
        return builtIn;
    }

    /** A role that grants help desk privileges and nothing beyond them. */
    public boolean isHelpdeskRole() {
        return !privileges.isEmpty() && privileges.stream().allMatch(p -> p.name().startsWith("HELPDESK_"));
    }
}
