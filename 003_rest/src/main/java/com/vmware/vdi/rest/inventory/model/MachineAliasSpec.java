/*
 * Request entry that pairs one user SID with the alias to set for that user; both fields must be
 * non-blank to pass validation.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "The specification for updating machine aliases of assigned users.")
public class MachineAliasSpec {
    @Schema(description = "Sid of the user", example = "S-1-5-21-2898529287-1016622242-505487308-1553")
    @NotBlank(message = "attr.inventory.ad_user_id.blank")
    private String adUserId;

    @Schema(description = "Alias name of the user.", example = "Alias1")
    @NotBlank(message = "attr.inventory.alias_name.blank")
    private String aliasName;

    public String getAdUserId() {
        return adUserId;
    }

    public void setAdUserId(String adUserId) {
        this.adUserId = adUserId;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }
}
