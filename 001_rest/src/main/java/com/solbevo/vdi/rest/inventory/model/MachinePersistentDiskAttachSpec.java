/*
 * Request body for attaching one persistent disk to a machine, holding only the disk ID.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * Information to attach persistent disk to machine.
 */
@Schema(description = "Information required to attach a persistent disk to a machine.")
public class MachinePersistentDiskAttachSpec {
    @Schema(description = "ID of the persistent disk to be attached to the machine.",
        example = "73560ad0-93d1-4a5b-bdf6-3fddc4b5fb1d",
        requiredMode = Schema.RequiredMode.REQUIRED
    )
    @NotBlank(message = "attr.inventory.persistent_disk_id.blank")
    private String persistentDiskId;

    public String getPersistentDiskId() {
        return persistentDiskId;
    }

    public void setPersistentDiskId(final String persistentDiskId) {
        this.persistentDiskId = persistentDiskId;
    }
}
