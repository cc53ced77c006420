/*
 * Extends the version-two create spec with customization settings that add an adSiteName and
 * storage settings that add a persistent disk for redirectWindowsProfile. Both blocks hide
 * inherited members: a private field of the narrower nested type is declared here, and an
 * overriding getter with a covariant return type reads it. The setters take the narrower type, so
 * the static type of the argument decides which method, and therefore which field, receives a
 * value.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.Size;

/**
 * Specification structure for the creation of desktop pool.
 */
@Schema(description = "Information required to create a desktop pool.")
public class DesktopPoolCreateSpecV3 extends DesktopPoolCreateSpecV2 {

   @Valid
   @Schema(
         description = "Applicable To: " + "Automated desktop pools." + "<br>"
               + "Customization settings for this desktop pool.")
   private DesktopPoolCustomizationSettingsV2 customizationSettings;

   @Valid
   @Schema(
         description =
               "You can configure OS data and user information on separate disks in instant-clone machines."
                     + "instant clone preserves the user information on the persistent disk when the OS data is updated."
                     + "A instant clone persistent disk contains user settings and other user-generated data.")
   private DesktopPoolStorageSettingsV2 storageSettings;

   /**
    * {@inheritDoc}
    */
   @Override
   public DesktopPoolStorageSettingsV2 getStorageSettings() {
      // Returns the field declared in this class, not a value held by any inherited field of the
      // same name.
      return storageSettings;
   }

   public void setStorageSettings(DesktopPoolStorageSettingsV2 storageSettings) {
      this.storageSettings = storageSettings;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public DesktopPoolCustomizationSettingsV2 getCustomizationSettings() {
      return customizationSettings;
   }

   /**
    * Only a value stored through this setter is visible to the overriding getter above.
    */
   public void setCustomizationSettings(DesktopPoolCustomizationSettingsV2 customizationSettings) {
      this.customizationSettings = customizationSettings;
   }

   /**
    * Desktop pool specific customization settings (applies to automated desktop pools only)
    */
   @Schema(
         description = "Applicable To: " + "Automated desktop pools." + "<br>"
               + "Customization settings for this desktop pool.",
               name = "DesktopPoolCustomizationSettingsCreateV2")
   public static class DesktopPoolCustomizationSettingsV2
         extends DesktopPoolCustomizationSettings {

      @Schema(
            description = "Applicable To: "
                  + "Instant Clone desktop pools. " + "<br>"
                  + "The AD Site, associated with the "
                  + "Instant Clone Domain Administrator, which will be used for instant clone "
                  + "pool provisioning.",
                  example="Default-First-Site-Name")
      @Size(
            max = 256,
            message = "attr.inventory.display_name.size.error")
      private String adSiteName;

      public String getAdSiteName() {
         return adSiteName;
      }

      public void setAdSiteName(String adSiteName) {
         this.adSiteName = adSiteName;
      }
   }

   /**
    * The schema name publishes this nested type under its own component name in the generated
    * OpenAPI document instead of its Java simple name.
    */
   @Schema(
         description = "Virtual center storage settings for automated desktop pool.",
         name = "DesktopPoolStorageSettingsCreateSpecV2")
   public static class DesktopPoolStorageSettingsV2
         extends DesktopPoolStorageSettings {

      /**
       * A primitive, so an absent value reads as false and cannot be told apart from an explicit
       * false.
       */
      @Schema(description = "Indicates that windows profiles will be redirected to persistent disks.", example="false")
      private boolean redirectWindowsProfile;

      @Schema(description = "Indicates the size of the persistent disk in MB."
            + "This property is required if redirect_Windows_Profile is set to True",
            example="2048")
      @Min(value = 128, message = "attr.inventory" + ".persistent_disk_size_min.error")
      private Integer persistentDiskSizeMb = 2048;

      /**
       * Defaults to D; no constraint limits its length or content, so any string or null is
       * accepted.
       */
      @Schema(description = "Indicates the persistent disk drive letter."
            + "This property is required if redirect_Windows_Profile is set to True",
            example="D")
      private String persistentDiskDriveLetter = "D";

      public boolean isRedirectWindowsProfile() {
         return redirectWindowsProfile;
      }

      public void setRedirectWindowsProfile(boolean redirectWindowsProfile) {
         this.redirectWindowsProfile = redirectWindowsProfile;
      }

      public Integer getPersistentDiskSizeMb() {
         return persistentDiskSizeMb;
      }

      public void setPersistentDiskSizeMb(Integer persistentDiskSizeMb) {
         this.persistentDiskSizeMb = persistentDiskSizeMb;
      }

      public String getPersistentDiskDriveLetter() {
         return persistentDiskDriveLetter;
      }

      public void setPersistentDiskDriveLetter(String persistentDiskDriveLetter) {
         this.persistentDiskDriveLetter = persistentDiskDriveLetter;
      }
   }
}
