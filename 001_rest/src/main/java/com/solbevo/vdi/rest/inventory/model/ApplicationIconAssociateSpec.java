/*
 * Request body that names a single application icon by id. NotNull rejects a missing iconId when
 * the object is validated, but an empty string still passes.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

public class ApplicationIconAssociateSpec {
    @Schema(description = "Unique ID representing an application icon.", required = true, example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    @NotNull(message = "attr.inventory.icon_id.null")
    private String iconId;

    /**
     * @return the iconId
     */
    public String getIconId() {
        return iconId;
    }

    /**
     * @param iconId the iconId to set
     */
    public void setIconId(String iconId) {
        this.iconId = iconId;
    }    
}
