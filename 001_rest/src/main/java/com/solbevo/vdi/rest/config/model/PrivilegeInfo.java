/*
 * Describes a privilege by its enum name together with its sub-privileges.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums.Privilege;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about privileges.")
public class PrivilegeInfo {
    @Schema(description = "Name of the privilege.", example = "FEDERATED_LDAP_MANAGE")
    private Privilege name;
    
    /**
     * Stays null until set. The getter and setter hand over the same list object without copying
     * it, so changes to it are visible through this object.
     */
    @Schema(description = "List of sub-privileges.", example = "[\"FEDERATED_LDAP_VIEW\",\"POOL_VIEW\",\"MACHINE_VIEW\"]")
    private List<Privilege> subPrivileges;

    public Privilege getName() {
        return name;
    }

    public void setName(Privilege name) {
        this.name = name;
    }

    public List<Privilege> getSubPrivileges() {
        return subPrivileges;
    }

    public void setSubPrivileges(List<Privilege> subPrivileges) {
        this.subPrivileges = subPrivileges;
    }
}
