/*
 * Describes the request body for updating a farm. It extends FarmUpdateSpec so that the automated
 * settings, and within them the customization settings, use V2 types that add a customization
 * type, a Sysprep spec ID and an instant clone domain account ID. @Valid on each nested field
 * makes Bean Validation descend from the spec into the automated settings and then into the
 * customization settings, skipping any level that is null. The constraints sit in different
 * groups: customizationSettings is checked only in ValidationGroups.V2, customizationType only in
 * ValidationGroups.VcenterValidation, and the domain account ID in the Default group. A caller
 * must request every needed group to get all three checks.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

/**
 * Represents the information required to update a farm.
 */
@Schema(description = "Information required to update a farm.")
public class FarmUpdateSpecV2 extends FarmUpdateSpec {

    /**
     * Settings for Automated farm.
     */
    @Valid
    @Schema(description = "Settings for Automated farm. This is required when type is set to AUTOMATED.")
    private FarmAutomatedSettingsV2 automatedFarmSettings;

    /**
     * Overrides with the V2 type so that callers of the parent getter see this class's field.
     * Nothing here rejects null, so a spec without automated settings passes validation at this
     * level.
     */
    @Override
    public FarmAutomatedSettingsV2 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    /**
     * @param automatedFarmSettings The farm automated settings.
     */
    public void setAutomatedFarmSettings(FarmAutomatedSettingsV2 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    /**
     * Holds automated settings for the farm.
     */
    @Schema(description = "Settings for Automated farm.",
            name = "FarmAutomatedSettingsUpdateSpecV2")
    public static class FarmAutomatedSettingsV2 extends FarmAutomatedSettings {

        @Valid
        @NotNull(message = "attr.inventory.customization_settings.null", groups = ValidationGroups.V2.class)
        @Schema(description = "Customization settings for this automated farm.", required = true)
        private FarmCustomizationSettingsV2 customizationSettings;

        /**
         * Returns the V2 field declared here, which is null until the setter or deserialization
         * fills it.
         */
        @Override
        public FarmCustomizationSettingsV2 getCustomizationSettings() {
            return customizationSettings;
        }

        /**
         * @param customizationSettings The customization setting of this farm.
         */
        public void setCustomizationSettings(FarmCustomizationSettingsV2 customizationSettings) {
            this.customizationSettings = customizationSettings;
        }
    }

    /**
     * Holds specifications for farm customization.
     * Generally in form of customization type and ID of active directory account
     * to use with customization (if any).
     */
    @Schema(description = "Customization settings for the automated farm.",
            name = "FarmCustomizationSettingsUpdateSpecV2")
    public static class FarmCustomizationSettingsV2 extends FarmCustomizationSettings {

        /**
         * Type of customization to use.
         */
        @Schema(description = "Type of customization to use.", example = "CLONE_PREP", required = true)
        @NotNull(message = "attr.inventory.customization_type.null",
            groups = ValidationGroups.VcenterValidation.class)
        private FarmEnums.FarmCustomizationType customizationType;

        /**
         * Sysprep customization specification id.
         */
        @Schema(description = "Customization specification to use when Sysprep customization is requested. "
            + "This is required if customization_type is set to SYS_PREP",
            example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String sysprepCustomizationSpecId;

        /**
         * The domain administrator ad account to use.
         */
        @Schema(description = "Instant clone domain account. This is the administrator which "
            + "will add the machines to its domain.", required = true, 
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        @NotBlank(message = "attr.inventory.instant_clone_domain_account_id.blank")
        private String instantCloneDomainAccountId;

        /**
         * The field is checked for null only when the VcenterValidation group is requested, so
         * other validation runs accept a missing type.
         */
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
