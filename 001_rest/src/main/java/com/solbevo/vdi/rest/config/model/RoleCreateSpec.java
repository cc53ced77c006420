/*
 * Holds the create-role request body: a name, an optional description and a set of privileges,
 * each checked by Bean Validation and described for the Swagger API docs.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums.Privilege;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Set;

@Schema(description = "Information required to create a role.")
public class RoleCreateSpec {
    @Schema(description = "Role name. This property must contain only alphanumerics, underscores, and dashes.", required = true, example = "Custom")
    @Pattern(regexp = "[a-zA-Z0-9 _-]{0,32}", message = "attr.config.role.name.pattern.error")
    @NotBlank(message = "attr.config.name.blank")
    private String name;

    @Schema(description = "Role description.", example = "Custom administrator role.")
    @Pattern(regexp = "[\\S\\s]{0,400}", message = "attr.config.role.description.max.error")
    private String description;

    @Schema(description = "Privileges for this role. When being created or updated, input non-selectable privileges are ignored. ", required = true, example = "[\"VC_CONFIG_VIEW\", \"FEDERATED_LDAP_MANAGE\",\"GLOBAL_CONFIG_MANAGEMENT\"]")
    @NotEmpty(message = "attr.config.role.privileges.empty")
    private Set<@NotNull(message = "attr.config.role.privileges.null") Privilege> privileges;

    public RoleCreateSpec() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
