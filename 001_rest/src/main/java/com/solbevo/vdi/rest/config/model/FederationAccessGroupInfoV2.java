/*
 * Extends the federation access group model with the IDs of the permissions on the group. It
 * inherits every base field, including the DN that is hidden from JSON.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information related to federation access group.
 */
@Schema(description = "Information related to federation access group.")
public class FederationAccessGroupInfoV2 extends FederationAccessGroupInfo {

    /**
     * Stays null until set, and the setter keeps the caller's list reference.
     */
    @Schema(description = "Permissions on this federation access group.", example = "[\"6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50\"]")
    private List<String> permissionIds;

    public List<String> getPermissionIds() {
        return permissionIds;
    }

    public void setPermissionIds(List<String> permissionIds) {
        this.permissionIds = permissionIds;
    }
}
