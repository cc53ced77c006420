/*
 * Request body for creating a persistent disk from an existing virtual disk. Four IDs are
 * required, each checked by NotBlank with its own message key: the virtual disk, the vCenter
 * server and datastore that locate it, and the access group to assign. The owning user's SID is
 * optional and has no constraint. Accessors only store and return values, so the constraints take
 * effect only when a validator runs over the object.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * Specification describing a persistent disk to be created.
 */
@Schema(description = "Information required to create a persistent disk.")
public class PersistentDiskCreateSpec {
    @Schema(description = "ID of the virtual disk from which the persistent disk is to be created.",
        requiredMode = Schema.RequiredMode.REQUIRED,
        example = "7c31387f-9d3b-45e7-9035-00b05769626f"
    )
    @NotBlank(message = "attr.inventory.virtual_disk_id.blank")
    private String virtualDiskId;

    /**
     * Together with datastoreId, tells where the virtual disk named by virtualDiskId lives; all
     * three must be non-blank.
     */
    @Schema(description = "ID of the vCenter server containing the virtual disk.",
        requiredMode = Schema.RequiredMode.REQUIRED,
        example = "b32e941f-f272-4a4b-9d78-21b4602ed33f"
    )
    @NotBlank(message = "attr.inventory.vcenter_id.blank")
    private String vcenterId;

    @Schema(description = "ID of the datastore containing the virtual disk.",
        requiredMode = Schema.RequiredMode.REQUIRED,
        example = "datastore-33"
    )
    @NotBlank(message = "attr.inventory.datastore_id.blank")
    private String datastoreId;

    /**
     * Required, unlike userId.
     */
    @Schema(description = "ID of the access group to be associated with the persistent disk.",
        requiredMode = Schema.RequiredMode.REQUIRED,
        example = "73560ad0-93d1-4a5b-bdf6-3fddc4b5fb1d"
    )
    @NotBlank(message = "attr.inventory.access_group_id.blank")
    private String accessGroupId;

    /**
     * Optional owner SID; null is allowed and no annotation here checks the string's format.
     */
    @Schema(description = "SID of the user to own the persistent disk.",
        example = "S-1-5-21-1111111111-2222222222-3333333333-500"
    )
    private String userId;

    public String getVirtualDiskId() {
        return virtualDiskId;
    }

    public void setVirtualDiskId(final String virtualDiskId) {
        this.virtualDiskId = virtualDiskId;
    }

    public String getAccessGroupId() {
        return accessGroupId;
    }

    public void setAccessGroupId(final String accessGroupId) {
        this.accessGroupId = accessGroupId;
    }

    public String getVcenterId() {
        return vcenterId;
    }

    public void setVcenterId(final String vcenterId) {
        this.vcenterId = vcenterId;
    }

    public String getDatastoreId() {
        return datastoreId;
    }

    public void setDatastoreId(final String datastoreId) {
        this.datastoreId = datastoreId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }
}
