package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

/**
 * Shadows the V3 automated settings again, this time with the V4 type that carries V3
 * customization settings.
 */
@Schema(description = "Information required to create a farm.")
public class FarmCreateSpecV4 extends FarmCreateSpecV3 {
   /**
    * Settings for Automated farm.
    */
   @Schema(description = "Settings for Automated farm."
         + " This is required if type is set to AUTOMATED.")
   @Valid
   private FarmAutomatedSettingsV4 automatedFarmSettings;

   /**
    * @return the automated farm settings
    */
   @Override
   public FarmAutomatedSettingsV4 getAutomatedFarmSettings() {
      // Returns the V4 field only; values set through the V3 or V2 setters are not visible through
      // this getter.
      return automatedFarmSettings;
   }

   /**
    * @param automatedFarmSettings
    *           the automated farm settings to be set
    */
   public void setAutomatedFarmSettings(FarmAutomatedSettingsV4 automatedFarmSettings) {
      // Null is accepted; whether automated settings are needed depends on the farm type, which
      // this class does not check.
      this.automatedFarmSettings = automatedFarmSettings;
   }

   /**
    * Farm creation spec containing farm automated settings for API Version 4.
    */
   @Schema(description = "Applicable To: Automated farms.<br>" +
      "Settings for Automated farm.", name = "FarmAutomatedSettingsCreateSpecV4")
   public static class FarmAutomatedSettingsV4 extends FarmCreateSpecV3.FarmAutomatedSettingsV3 {
      /**
       * Customization settings for an automated farm.
       */
      @Schema(description = "Customization settings for this automated farm.", required = true)
      @NotNull(message = "attr.inventory.customization_settings.null")
      @Valid
      private FarmCustomizationSettingsV3 customizationSettings;

      /**
       * @return the automated farm customization settings
       */
      @Override
      public FarmCustomizationSettingsV3 getCustomizationSettings() {
         // NotNull here has no group, unlike the V2 field, so this field is required under default
         // validation.
         return customizationSettings;
      }

      /**
       * @param customizationSettings
       *           the automated farm customization settings to be set
       */
      public void setCustomizationSettings(FarmCustomizationSettingsV3 customizationSettings) {
         // Writes only the V4 field; the V2-typed field it shadows is left as it was.
         this.customizationSettings = customizationSettings;
      }
   }

   /**
    * Farm customization settings for API Version 4.
    */
   @Schema(description = "Applicable To: Automated farms.<br>" +
      "Customization settings for the automated farm.", name = "FarmCustomizationSettingsCreateSpecV3")
   public static class FarmCustomizationSettingsV3 extends FarmCreateSpecV2.FarmCustomizationSettingsV2 {
      /**
       * The AD Site name, associated with the Instant Clone Domain Administrator,
       * which will be used for instant clone farm provisioning.
       */
      @Schema(description = "Applicable To: Instant Clone farms. <br>" +
            "The AD Site, associated with the Instant Clone Domain Administrator, " +
            "which will be used for instant clone farm provisioning.", example = "Default-First-Site-Name")
      @Size(message = "attr.inventory.display_name.size.error", max = 256)
      private String adSiteName;

      /**
       * @return String containing AD site name
       */
      public String getAdSiteName() {
         // Can be null; only the upper length bound of 256 is checked.
         return adSiteName;
      }

      /**
       * @param adSiteName
       *           String containing AD site name
       */
      public void setAdSiteName(String adSiteName) {
         // The size message key is the display name one, so a failure here reports under that key.
         this.adSiteName = adSiteName;
      }
   }
}
