/*
 * Fourth revision of the farm update body, which replaces the automated settings with V3 types one
 * level deeper. FarmAutomatedSettingsV3 holds a FarmCustomizationSettingsV3, and that class adds
 * an optional AD site name to the V2 customization fields. Session and load-balancer settings come
 * unchanged from V3. The V3 customization field is null-checked in the default group, so any
 * automated block that is supplied must include customization settings.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to update a farm.")
public class FarmUpdateSpecV4 extends FarmUpdateSpecV3 {
   @Schema(description = "Settings for Automated farm. This is required when type is set to AUTOMATED.")
   @Valid
   private FarmAutomatedSettingsV3 automatedFarmSettings;

   @Override
   public FarmAutomatedSettingsV3 getAutomatedFarmSettings() {
      return automatedFarmSettings;
   }

   /**
    * This method overloads the V2 setter rather than overriding it, because the parameter type
    * differs. A call made through a V4 reference binds here. A call made through a
    * FarmUpdateSpecV2-typed reference binds to the V2 setter, which fills that class's separate
    * private field, and this getter does not read that field.
    */
   public void setAutomatedFarmSettings(FarmAutomatedSettingsV3 automatedFarmSettings) {
      this.automatedFarmSettings = automatedFarmSettings;
   }

   @Schema(description = "Applicable To: Automated farms."
      + "<br>Settings for Automated farm.",
      name = "FarmAutomatedSettingsUpdateSpecV3")
   public static class FarmAutomatedSettingsV3 extends FarmAutomatedSettingsV2 {
      /**
       * Null-checked in the default validation group, so whenever automated settings are present
       * this block must be too.
       */
      @Schema(description = "Customization settings for this automated farm.", required = true)
      @Valid
      @NotNull(message = "attr.inventory.customization_settings.null")
      private FarmCustomizationSettingsV3 customizationSettings;

      @Override
      public FarmCustomizationSettingsV3 getCustomizationSettings() {
         return customizationSettings;
      }

      public void setCustomizationSettings(FarmCustomizationSettingsV3 customizationSettings) {
         this.customizationSettings = customizationSettings;
      }
   }

   @Schema(description = "Applicable To: Automated farms."
      + "<br>Customization settings for the automated farm.",
      name = "FarmCustomizationSettingsUpdateSpecV3")
   public static class FarmCustomizationSettingsV3 extends FarmCustomizationSettingsV2 {
      @Schema(description = "Applicable To: Instant Clone farms. "
         + "<br>The AD Site, associated with the Instant Clone Domain Administrator, which "
         + "will be used for instant clone farm provisioning.",
         example = "Default-First-Site-Name")
      @Size(max = 256, message = "attr.inventory.display_name.size.error")
      private String adSiteName;

      public String getAdSiteName() {
         return adSiteName;
      }

      public void setAdSiteName(String adSiteName) {
         this.adSiteName = adSiteName;
      }
   }
}
