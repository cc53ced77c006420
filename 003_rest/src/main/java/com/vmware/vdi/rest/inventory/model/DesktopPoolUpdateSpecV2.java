/*
 * Version 2 of the desktop pool update request. It narrows the customization and storage settings
 * to V2 nested types. Those add an AD site name and persistent disk size and drive letter. @Valid
 * on both fields makes Bean Validation descend into the nested objects, so their @Size and @Min
 * limits are checked along with the outer request.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV2 extends DesktopPoolUpdateSpec {

   /**
    * Cascading stops at null: an omitted customizationSettings is not validated at all.
    */
   @Valid
   @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.")
   private DesktopPoolCustomizationSettingsV2 customizationSettings;

   @Valid
   @Schema(description = "You can configure OS data and user information on separate disks in instant-clone machines."
      + "instant clone preserves the user information on the persistent disk when the OS data is updated."
      + "A instant clone persistent disk contains user settings and other user-generated data.")
   private DesktopPoolStorageSettingsV2 storageSettings;

   /**
    * A covariant override that returns this class's own field, so callers typed against
    * DesktopPoolUpdateSpec still get the V2 object.
    */
   @Override
   public DesktopPoolStorageSettingsV2 getStorageSettings() {
      return this.storageSettings;
   }

   public void setStorageSettings(DesktopPoolStorageSettingsV2 storageSettings) {
      this.storageSettings = storageSettings;
   }

   @Override
   public DesktopPoolCustomizationSettingsV2 getCustomizationSettings() {
      return this.customizationSettings;
   }


   public void setCustomizationSettings(DesktopPoolCustomizationSettingsV2 customizationSettings) {
      this.customizationSettings = customizationSettings;
   }


   /**
    * The explicit schema name replaces the default, which would come from the simple class name,
    * so this nested type gets its own entry in the API description.
    */
   @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.", name = "DesktopPoolCustomizationSettingsUpdateV2")
   public static class DesktopPoolCustomizationSettingsV2 extends DesktopPoolUpdateSpec.DesktopPoolCustomizationSettings {

      @Schema(description = "Applicable To: Instant Clone desktop pools. <br>The AD Site, associated with the Instant Clone Domain Administrator, which will be used for instant clone pool provisioning.", example = "Default-First-Site-Name")
      @Size(max = 256, message = "attr.inventory.display_name.size.error")
      private String adSiteName;

      public String getAdSiteName() {
         return adSiteName;
      }

      public void setAdSiteName(String adSiteName) {
         this.adSiteName = adSiteName;
      }
   }

   /**
    * Adds the persistent disk fields to the parent storage settings; the rule that both are
    * required with redirectWindowsProfile appears only in the descriptions.
    */
   @Schema(description = "Virtual center storage settings for automated desktop pool.", name = "DesktopPoolStorageSettingsUpdateSpecV2")
   public static class DesktopPoolStorageSettingsV2 extends DesktopPoolUpdateSpec.DesktopPoolStorageSettings{

      /**
       * Sizes below 128 MB fail validation, e.g. 64. Null passes, so leaving the size out is
       * allowed by the annotations.
       */
      @Schema(description = "Indicates the size of the persistent disk in MB."
            + "This property is required if redirectWindowsProfile is set to True", example = "2048")
      @Min(value = 128, message = "attr.inventory.persistent_disk_size_min.error")
      private Integer persistentDiskSizeMb;

      /**
       * No length or pattern constraint, so any string, including more than one character, passes
       * validation here.
       */
      @Schema(description = "Indicates the persistent disk drive letter."
            + "This property is required if redirectWindowsProfile is set to True", example = "D")
      private String persistentDiskDriveLetter;

      public Integer getPersistentDiskSizeMb() {
         return this.persistentDiskSizeMb;
      }

      public void setPersistentDiskSizeMb(Integer persistentDiskSizeMb) {
         this.persistentDiskSizeMb = persistentDiskSizeMb;
      }

      public String getPersistentDiskDriveLetter() {
         return this.persistentDiskDriveLetter;
      }

      public void setPersistentDiskDriveLetter(String persistentDiskDriveLetter) {
         this.persistentDiskDriveLetter = persistentDiskDriveLetter;
      }
   }
}
