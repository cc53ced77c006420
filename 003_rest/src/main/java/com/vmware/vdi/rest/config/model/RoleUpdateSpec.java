/*
 * Request body for updating a role's description and privileges. It has no name field, and its two
 * fields carry the same constraints as the matching fields in RoleCreateSpec.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Set;

@Schema(description = "Information required to update a role.")
public class RoleUpdateSpec {

    @Schema(description = "Role description.", example = "Administration users with full administrative rights.")
    @Pattern(regexp = "[\\S\\s]{0,400}", message = "attr.config.role.description.max.error")
    private String description;

    @Schema(description = "Privileges for this role. When being created or updated, input non-selectable privileges are ignored. ", example = "[\"VC_CONFIG_VIEW\", \"FEDERATED_LDAP_MANAGE\",\"GLOBAL_CONFIG_MANAGEMENT\"]", required = true)
    @NotEmpty(message = "attr.config.role.privileges.empty")
    private Set<RolePrivilegeEnums.@NotNull(message = "attr.config.role.privileges.null") Privilege> privileges;

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<RolePrivilegeEnums.Privilege> getPrivileges() {
        return this.privileges;
    }

    public void setPrivileges(Set<RolePrivilegeEnums.Privilege> privileges) {
        this.privileges = privileges;
    }
}
