/*
 * Extends DatastoreSpaceRequirementSpec with the persistent disk size of each machine, in
 * megabytes.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to compute Datastore Space Requirement.")
public class DatastoreSpaceRequirementSpecV2 extends DatastoreSpaceRequirementSpec {

    /**
     * A primitive int that defaults to 0, which the schema reads as no persistent disk; for
     * example 2048 means 2048 MB per machine.
     */
    @Schema(description = "Size of the persistent disk of each machine, in MB. 0 when machines have no persistent disk.", example = "2048")
    private int persistentDiskSizeMb;

    public int getPersistentDiskSizeMb() {
        return persistentDiskSizeMb;
    }

    public void setPersistentDiskSizeMb(int persistentDiskSizeMb) {
        this.persistentDiskSizeMb = persistentDiskSizeMb;
    }
}
