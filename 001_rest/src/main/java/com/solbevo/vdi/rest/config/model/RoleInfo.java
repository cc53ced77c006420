/*
 * Represents one role for JSON: its ID, name, description, privilege list, attached permission
 * IDs, two flags for which kinds of access group apply, and its built-in type. Jackson reads the
 * boolean flags through their is-getters as appliesToLocalAccessGroup and
 * appliesToFederationAccessGroup. It drops permissionIds from the output when that list is null.
 * It never writes or reads roleDN, which lives only on the Java object.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums.BuiltinRoleType;
import com.solbevo.vdi.rest.config.model.RolePrivilegeEnums.Privilege;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information about role.")
public class RoleInfo {
    @Schema(description = "Unique ID representing this role.", example = "42e47f15-aad0-221a-b231-ea4a3a134ec9")
    private String id;

    @Schema(description = "Role name.", example = "Global Configuration and Policy Administrators")
    private String name;

    @Schema(description = "Role description.", example = "Administration users with rights for global and per Connection Server configuration settings.")
    private String description;

    @Schema(description = "Privileges for this role.", example = "[\"GLOBAL_ADMIN_UI_INTERACTIVE\",\"GLOBAL_CONFIG_MANAGEMENT\",\"GLOBAL_CONFIG_VIEW\",\"GLOBAL_CVP_PUBLICATION\"]")
    private List<Privilege> privileges;

    @Schema(description = "Administrative permissions (user/group and access group) for this role.", example = "[\"0103796c-102b-4ed3-953f-3dfe3d23e0fe\",\"6fd4638a-381f-4518-aed6-042aa3d9f14c\"]")
    @JsonInclude(Include.NON_NULL)
    private List<String> permissionIds;

    @Schema(description = "Specifies whether local access group is applicable for this role. This will be true when "
            + "the role contains atleast one inventory specific privilege.", example = "true")
    private boolean appliesToLocalAccessGroup;

    @Schema(description = "Specifies whether federated access group is applicable for this role. This will be true when "
            + "the role contains atleast one of FEDEREATED_LDAP_MANAGE, FEDEREATED_LDAP_VIEW, FEDERATED_SESSIONS_MANAGE "
            + "or FEDERATED_SESSIONS_VIEW privilege.", example = "true")
    private boolean appliesToFederationAccessGroup;

    @Schema(description = "The role type. It will be null for custom roles.", example = "INVENTORY_ADMIN")
    private BuiltinRoleType builtInRoleType;
    
    @JsonIgnore
    private String roleDN;

    /**
     * The no-argument constructor lets Jackson build the object and then fill its fields through
     * the setters.
     */
    public RoleInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<Privilege> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<Privilege> privileges) {
        this.privileges = privileges;
    }

    public List<String> getPermissionIds() {
        return permissionIds;
    }

    public void setPermissionIds(List<String> permissionIds) {
        this.permissionIds = permissionIds;
    }
    
    public boolean isAppliesToLocalAccessGroup() {
        return appliesToLocalAccessGroup;
    }

    public void setAppliesToLocalAccessGroup(boolean appliesToLocalAccessGroup) {
        this.appliesToLocalAccessGroup = appliesToLocalAccessGroup;
    }

    public boolean isAppliesToFederationAccessGroup() {
        return appliesToFederationAccessGroup;
    }

    public void setAppliesToFederationAccessGroup(boolean appliesToFederationAccessGroup) {
        this.appliesToFederationAccessGroup = appliesToFederationAccessGroup;
    }

    public BuiltinRoleType getBuiltInRoleType() {
        return builtInRoleType;
    }

    public void setBuiltInRoleType(BuiltinRoleType builtInRoleType) {
        this.builtInRoleType = builtInRoleType;
    }
    
    public String getRoleDN() {
        return roleDN;
    }

    public void setRoleDN(String roleDN) {
        this.roleDN = roleDN;
    }
}
