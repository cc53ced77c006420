package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * Information required to update a persistent disk.
 */
@Schema(description = "Information required to update a persistent disk.")
public class PersistentDiskUpdateSpec {

    /**
     * NotBlank rejects null, empty and whitespace-only values under bean validation. The message
     * is a resource key, not display text.
     */
    @Schema(description = "ID of the access group to be associated with the persistent disk.",
            example = "73560ad0-93d1-4a5b-bdf6-3fddc4b5fb1d", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "attr.inventory.access_group_id.blank")
    private String accessGroupId;

    /**
     * Same blank rule as the access group. Both fields must be supplied together for the update to
     * pass validation.
     */
    @Schema(description = "SID of the user to own the persistent disk.",
            example = "S-1-5-21-1111111111-2222222222-3333333333-500", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "attr.inventory.ad_user_id.blank")
    private String userId;

    /**
     * Default Constructor
     */
    public PersistentDiskUpdateSpec() {
    }

    /**
     * Get the id of the access group which needs to be associated with this persistent disk
     * @return Access Group ID
     */
    public String getAccessGroupId() {
        return accessGroupId;
    }

    /**
     * Set the id of the access group which needs to be associated with this persistent disk
     * @param accessGroupId Access Group ID
     */
    public void setAccessGroupId(final String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    /**
     * Get the SID of the user to own the persistent disk
     * @return User ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set the SID of the user to own the persistent disk
     * @param userId User ID
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }
}
