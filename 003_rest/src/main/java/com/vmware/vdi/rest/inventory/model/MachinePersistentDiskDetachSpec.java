/*
 * Carries the request body for detaching a persistent disk from a machine: one required disk ID,
 * plus an optional archive datastore and datastore path. Bean Validation checks only the disk ID.
 * The two archive fields have no constraint annotations, and their schema text says that leaving
 * both unset archives the disk in place.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to detach a persistent disk from a machine.")
public class MachinePersistentDiskDetachSpec {

   @Schema(description = "ID of persistent disk to be detached from the machine.",
         example = "73560ad0-93d1-4a5b-bdf6-3fddc4b5fb1d",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @NotBlank(message = "attr.inventory.persistent_disk_id.blank")
   private String persistentDiskId;

   /**
    * Optional and not validated here. The schema text asks that this be set together with
    * archiveDatastorePathId.
    */
   @Schema(description = "Datastore to which the persistent disk is to be archived. "
         + "<br>If this is set, archive_datastore_path_id must also be set. "
         + "<br>If unset, the persistent disk will be archived in place.",
         example = "datastore-44")
   private String archiveDatastoreId;

   /**
    * Counterpart of archiveDatastoreId; when both are null, the schema text says the disk is
    * archived in place.
    */
   @Schema(description = "Datastore path to which the persistent disk is to be archived. "
         + "<br>If this is set, archive_datastore_id must also be set. "
         + "<br>If unset, the persistent disk will be archived in place.",
         example = "bd3ff8fc-b09a-47f7-917c-cc15c7301db6")
   private String archiveDatastorePathId;

   public String getPersistentDiskId() {
      return persistentDiskId;
   }

   public void setPersistentDiskId(String persistentDiskId) {
      this.persistentDiskId = persistentDiskId;
   }

   public String getArchiveDatastoreId() {
      return archiveDatastoreId;
   }

   public void setArchiveDatastoreId(String archiveDatastoreId) {
      this.archiveDatastoreId = archiveDatastoreId;
   }

   public String getArchiveDatastorePathId() {
      return archiveDatastorePathId;
   }

   public void setArchiveDatastorePathId(String archiveDatastorePathId) {
      this.archiveDatastorePathId = archiveDatastorePathId;
   }
}
