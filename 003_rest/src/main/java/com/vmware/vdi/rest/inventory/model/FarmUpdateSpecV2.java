/*
 * Request-body model for updating a farm that uses V2 types for the automated branch. The spec
 * holds a FarmAutomatedSettingsV2, and that object holds a FarmCustomizationSettingsV2 with the
 * customization type, the Sysprep spec ID and the instant-clone domain account. Each class
 * declares its field privately and overrides the inherited getter with a narrower return type, so
 * callers that reach it through a parent-typed reference still get this class's field. Validation
 * reaches the nested objects only through the @Valid marks. The customization-settings null check
 * runs only when the V2 validation group is requested.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update a farm.")
public class FarmUpdateSpecV2 extends FarmUpdateSpec {
   @Valid
   @Schema(description = "Settings for Automated farm. This is required when type is set to AUTOMATED.")
   private FarmAutomatedSettingsV2 automatedFarmSettings;

   /**
    * The covariant return lets V2-aware callers use the narrower settings type without casting.
    */
   @Override
   public FarmAutomatedSettingsV2 getAutomatedFarmSettings() {
      return automatedFarmSettings;
   }

   public void setAutomatedFarmSettings(FarmAutomatedSettingsV2 automatedFarmSettings) {
      this.automatedFarmSettings = automatedFarmSettings;
   }

   @Schema(description = "Settings for Automated farm.", name = "FarmAutomatedSettingsUpdateSpecV2")
   public static class FarmAutomatedSettingsV2 extends FarmAutomatedSettings {
      @Schema(description = "Customization settings for this automated farm.", required = true)
      @Valid
      @NotNull(message = "attr.inventory.customization_settings.null", groups = {ValidationGroups.V2.class})
      private FarmCustomizationSettingsV2 customizationSettings;

      @Override
      public FarmCustomizationSettingsV2 getCustomizationSettings() {
         return customizationSettings;
      }

      public void setCustomizationSettings(FarmCustomizationSettingsV2 customizationSettings) {
         this.customizationSettings = customizationSettings;
      }
   }

   @Schema(description = "Customization settings for the automated farm.", name = "FarmCustomizationSettingsUpdateSpecV2")
   public static class FarmCustomizationSettingsV2 extends FarmCustomizationSettings {
      /**
       * Checked in the default group, unlike the group-limited null check on the enclosing field.
       */
      @Schema(description = "Type of customization to use.", required = true, example = "CLONE_PREP")
      @NotNull(message = "attr.inventory.customization_type.null")
      private FarmEnums.FarmCustomizationType customizationType;

      /**
       * No annotation enforces the SYS_PREP dependency given in the description, so null passes
       * whatever the customization type.
       */
      @Schema(description = "Customization specification to use when Sysprep customization is requested. This is required if customization_type is set to SYS_PREP", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
      private String sysprepCustomizationSpecId;

      @Schema(description = "Instant clone domain account. This is the administrator which will add the machines to its domain.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51", required = true)
      @NotBlank(message = "attr.inventory.instant_clone_domain_account_id.blank")
      private String instantCloneDomainAccountId;

      public FarmEnums.FarmCustomizationType getCustomizationType() {
         return customizationType;
      }

      public void setCustomizationType(FarmEnums.FarmCustomizationType customizationType) {
         this.customizationType = customizationType;
      }

      public String getSysprepCustomizationSpecId() {
         return sysprepCustomizationSpecId;
      }

      public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId) {
         this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
      }

      public String getInstantCloneDomainAccountId() {
         return instantCloneDomainAccountId;
      }

      public void setInstantCloneDomainAccountId(String instantCloneDomainAccountId) {
         this.instantCloneDomainAccountId = instantCloneDomainAccountId;
      }
   }
}
