/*
 * Carries the request body for recreating a machine from a persistent disk in a chosen desktop
 * pool. The disk ID and the pool ID are both @NotBlank, so null, "" or whitespace-only values fail
 * validation, each with its own message key. machineName is optional and not validated.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

@Schema(description = "Information required to recreate a machine from a persistent disk.")
public class MachinePersistentDiskRecreateSpec {

   @Schema(description = "ID of the persistent disk from which the machine is to be recreated.",
         example = "73560ad0-93d1-4a5b-bdf6-3fddc4b5fb1d",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @NotBlank(message = "attr.inventory.persistent_disk_id.blank")
   private String persistentDiskId;

   /**
    * Same blank rule as persistentDiskId, but reported under the desktop pool message key.
    */
   @Schema(description = "ID of the desktop pool where the machine is to be recreated.",
         example = "4d480465-39e9-415e-8f0c-d7f6dc2bad52",
         requiredMode = Schema.RequiredMode.REQUIRED)
   @NotBlank(message = "attr.inventory.desktop_pool_id.blank")
   private String desktopPoolId;

   /**
    * Null passes validation; the schema text says the name matters only for pools that use
    * specified naming.
    */
   @Schema(description = "Name of the newly created machine, valid for specified naming desktop pools.",
         example = "machine-name")
   private String machineName;

   public String getPersistentDiskId() {
      return persistentDiskId;
   }

   public void setPersistentDiskId(String persistentDiskId) {
      this.persistentDiskId = persistentDiskId;
   }

   public String getDesktopPoolId() {
      return desktopPoolId;
   }

   public void setDesktopPoolId(String desktopPoolId) {
      this.desktopPoolId = desktopPoolId;
   }

   public String getMachineName() {
      return machineName;
   }

   public void setMachineName(String machineName) {
      this.machineName = machineName;
   }
}
