package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

/**
 * Shadows the parent's automated settings with the V2 type, which adds required customization
 * settings.
 */
@Schema(description = "Information required to create a farm.")
public class FarmCreateSpecV2 extends FarmCreateSpec {
   /**
    * Settings for Automated farm.
    */
   @Schema(description = "Settings for Automated farm."
         + " This is required if type is set to AUTOMATED.")
   @Valid
   private FarmAutomatedSettingsV2 automatedFarmSettings;

   /**
    * @return the automated farm settings
    */
   @Override
   public FarmAutomatedSettingsV2 getAutomatedFarmSettings() {
      // Null for non-automated farms; the schema asks for it only when the type is AUTOMATED, and
      // no rule in this class enforces that.
      return automatedFarmSettings;
   }

   /**
    * @param automatedFarmSettings
    *           the automated farm settings to be set
    */
   public void setAutomatedFarmSettings(FarmAutomatedSettingsV2 automatedFarmSettings) {
      // Only this class's field is set; the parent getter is overridden, so the parent's field is
      // not used through this type.
      this.automatedFarmSettings = automatedFarmSettings;
   }

   /**
    * Farm creation spec containing farm automated settings for API Version 2.
    */
   @Schema(description = "Settings for Automated farm.", name = "FarmAutomatedSettingsCreateSpecV2")
   public static class FarmAutomatedSettingsV2 extends FarmCreateSpec.FarmAutomatedSettings {
      /**
       * Customization settings for an automated farm.
       */
      @Schema(description = "Customization settings for this automated farm.", required = true)
      @NotNull(message = "attr.inventory.customization_settings.null", groups = { ValidationGroups.V2.class })
      @Valid
      private FarmCustomizationSettingsV2 customizationSettings;

      /**
       * @return the automated farm customization settings
       */
      @Override
      public FarmCustomizationSettingsV2 getCustomizationSettings() {
         // The NotNull rule on this field belongs only to the ValidationGroups.V2 group, so
         // validation with the default group alone lets null pass.
         return customizationSettings;
      }

      /**
       * @param customizationSettings
       *           the automated farm customization settings to be set
       */
      public void setCustomizationSettings(FarmCustomizationSettingsV2 customizationSettings) {
         // Null is accepted here; rejection depends on which validation group is used.
         this.customizationSettings = customizationSettings;
      }
   }

   /**
    * Farm customization settings for API Version 2.
    */
   @Schema(description = "Customization settings for the automated farm.", name = "FarmCustomizationSettingsCreateSpecV2")
   public static class FarmCustomizationSettingsV2 extends FarmCreateSpec.FarmCustomizationSettings {
      /**
       * The type of customization to use for the farm.
       */
      @Schema(description = "Type of customization to use.", example = "CLONE_PREP", required = true)
      @NotNull(message = "attr.inventory.customization_type.null")
      private FarmEnums.FarmCustomizationType customizationType;
      /**
       * Sysprep customization specification.
       */
      @Schema(description = "Customization specification to use when Sysprep customization is requested."
            + " This is required if customization_type is set to SYS_PREP", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
      private String sysprepCustomizationSpecId;

      /**
       * @return the customization type
       */
      public FarmEnums.FarmCustomizationType getCustomizationType() {
         // Required in every group, since its NotNull has no groups attribute.
         return customizationType;
      }

      /**
       * @param customizationType
       *           the customization type
       */
      public void setCustomizationType(FarmEnums.FarmCustomizationType customizationType) {
         this.customizationType = customizationType;
      }

      /**
       * @return Sysprep customization specification
       */
      public String getSysprepCustomizationSpecId() {
         // Needed when the type is SYS_PREP, going by the schema; this class does not check it
         // against the type.
         return sysprepCustomizationSpecId;
      }

      /**
       * @param sysprepCustomizationSpecId
       *           the Sysprep customization specification
       */
      public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId) {
         this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
      }
   }
}
