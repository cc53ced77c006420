/*
 * Holds the update-role request body, with the same description and privilege rules as the create
 * spec but no name field, so an update cannot rename a role.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums.Privilege;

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

    @Schema(description = "Privileges for this role. When being created or updated, input non-selectable privileges are ignored. ", required = true, example = "[\"VC_CONFIG_VIEW\", \"FEDERATED_LDAP_MANAGE\",\"GLOBAL_CONFIG_MANAGEMENT\"]")
    @NotEmpty(message = "attr.config.role.privileges.empty")
    private Set<@NotNull(message = "attr.config.role.privileges.null") Privilege> privileges;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<Privilege> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(Set<Privilege> privileges) {
        this.privileges = privileges;
    }

}
