/*
 * Request body for detaching a persistent disk, with a required disk ID and an optional archive
 * target given as a datastore ID plus a datastore path ID. Only the disk ID carries a NotBlank
 * constraint. The schema text says both archive fields are set together, or both are left unset to
 * archive in place, but no annotation on this class expresses that pairing.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

/**
 * Information about detaching and optionally archiving persistent disk.
 */
@Schema(description = "Information required to detach a persistent disk from a machine.")
public class MachinePersistentDiskDetachSpec {
    @Schema(description = "ID of persistent disk to be detached from the machine.",
        example = "73560ad0-93d1-4a5b-bdf6-3fddc4b5fb1d",
        requiredMode = Schema.RequiredMode.REQUIRED
    )
    @NotBlank(message = "attr.inventory.persistent_disk_id.blank")
    private String persistentDiskId;

    /**
     * Null is accepted here; per the schema, leaving both this and archiveDatastorePathId unset
     * selects in-place archiving.
     */
    @Schema(description = "Datastore to which the persistent disk is to be archived. <br>"
        + "If this is set, archive_datastore_path_id must also be set. <br>"
        + "If unset, the persistent disk will be archived in place.",
        example = "datastore-44"
    )
    private String archiveDatastoreId;

    /**
     * Stored as a plain string with no format check, like the other IDs in this class.
     */
    @Schema(description = "Datastore path to which the persistent disk is to be archived. <br>"
        + "If this is set, archive_datastore_id must also be set. <br>"
        + "If unset, the persistent disk will be archived in place.",
        example = "bd3ff8fc-b09a-47f7-917c-cc15c7301db6"
    )
    private String archiveDatastorePathId;

    public String getPersistentDiskId() {
        return persistentDiskId;
    }

    public void setPersistentDiskId(final String persistentDiskId) {
        this.persistentDiskId = persistentDiskId;
    }

    public String getArchiveDatastoreId() {
        return archiveDatastoreId;
    }

    public void setArchiveDatastoreId(final String archiveDatastoreId) {
        this.archiveDatastoreId = archiveDatastoreId;
    }

    public String getArchiveDatastorePathId() {
        return archiveDatastorePathId;
    }

    public void setArchiveDatastorePathId(final String archiveDatastorePathId) {
        this.archiveDatastorePathId = archiveDatastorePathId;
    }
}
