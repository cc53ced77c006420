/*
 * Request body for creating a role: a name, an optional description and a non-empty set of
 * privileges. Bean Validation annotations check these, and each message key names the failed
 * check.
 */
package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.Set;

@Schema(description = "Information required to create a role.")
public class RoleCreateSpec {

    @Schema(description = "Role name. This property must contain only alphanumerics, underscores, and dashes.", example = "Custom", required = true)
    @Pattern(regexp = "[a-zA-Z0-9 _-]{0,32}", message = "attr.config.role.name.pattern.error")
    @NotBlank(message = "attr.config.name.blank")
    private String name;

    @Schema(description = "Role description.", example = "Custom administrator role.")
    @Pattern(regexp = "[\\S\\s]{0,400}", message = "attr.config.role.description.max.error")
    private String description;

    @Schema(description = "Privileges for this role. When being created or updated, input non-selectable privileges are ignored. ", example = "[\"VC_CONFIG_VIEW\", \"FEDERATED_LDAP_MANAGE\",\"GLOBAL_CONFIG_MANAGEMENT\"]", required = true)
    @NotEmpty(message = "attr.config.role.privileges.empty")
    private Set<RolePrivilegeEnums.@NotNull(message = "attr.config.role.privileges.null") Privilege> privileges;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
