/*
 * Stand-in for the host: an administrator role as the directory holds it
 * (CN=<name>,OU=Roles of the local partition: display name, privileges, built in or not).
 */
package com.solbevo.vdi.adamwrapper.objects;

import java.util.ArrayList;
import java.util.List;

public class AdamRole {

    private final String cn;
    private final String displayName;
    private final String description;
    private final List<String> privileges;
    private final boolean builtInRole;

    public AdamRole(String cn, String displayName, String description, List<String> privileges, boolean builtInRole) {
        this.cn = cn;
        this.displayName = displayName;
        this.description = description;
        this.privileges = privileges == null ? new ArrayList<>() : privileges;
        this.builtInRole = builtInRole;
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

    public List<String> getPrivileges() {
        return privileges;
    }

    public boolean isBuiltInRole() {
        return builtInRole;
    }
}
