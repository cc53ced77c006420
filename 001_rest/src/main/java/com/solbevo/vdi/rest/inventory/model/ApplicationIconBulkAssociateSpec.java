/*
 * Request body that links one application icon to several application pools at once. Both fields
 * are required when the object is validated: iconId must be non-null, and the pool id set must be
 * non-null with at least one entry.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.Set;

public class ApplicationIconBulkAssociateSpec {
    @Schema(description = "Unique ID representing an application icon.", required = true, example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
    @NotNull(message = "attr.inventory.icon_id.null")
    private String iconId;

    /**
     * A Set, so a pool id repeated in the JSON array is kept only once. The two distinct ids in
     * the example give two entries, while an empty array fails NotEmpty.
     */
    @Schema(description = "An application icon could be shared by multiple application pools. This is a set of application pool IDs this icon represents.", 
            required = true, 
            example = "[\"855ea6c5-720a-41e1-96f4-958c90e6e424\",\"1453c2a3-e549-4301-af12-d62210d18d54\"]")
    @NotEmpty(message = "attr.inventory.application_pool_ids.empty")
    private Set<String> applicationPoolIds;
    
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

    /**
     * @return the applicationPoolIds
     */
    public Set<String> getApplicationPoolIds() {
        return applicationPoolIds;
    }

    /**
     * @param applicationPoolIds the applicationPoolIds to set
     */
    public void setApplicationPoolIds(Set<String> applicationPoolIds) {
        this.applicationPoolIds = applicationPoolIds;
    }
    
}
