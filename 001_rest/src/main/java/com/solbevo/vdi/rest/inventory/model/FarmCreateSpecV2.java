/*
 * Extends the farm create request so that automated farm settings carry a customization block with
 * a customization type and an optional Sysprep spec ID. Each level redeclares its field with a
 * narrower type and overrides the getter covariantly, so code written against FarmCreateSpec reads
 * the V2 objects. Validation cascades from the request through @Valid into the automated settings
 * and then the customization settings.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to create a farm.")
public class FarmCreateSpecV2 extends FarmCreateSpec {

    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
    @Valid
    private FarmAutomatedSettingsV2 automatedFarmSettings;

    @Override
    public FarmAutomatedSettingsV2 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    public void setAutomatedFarmSettings(FarmAutomatedSettingsV2 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    @Schema(description = "Settings for Automated farm.", name = "FarmAutomatedSettingsCreateSpecV2")
    public static class FarmAutomatedSettingsV2 extends FarmAutomatedSettings {

        @Schema(description = "Customization settings for this automated farm.", required = true)
        @Valid
        @NotNull(groups = ValidationGroups.V2.class, message = "attr.inventory.customization_settings.null")
        private FarmCustomizationSettingsV2 customizationSettings;

        @Override
        public FarmCustomizationSettingsV2 getCustomizationSettings() {
            return customizationSettings;
        }

        public void setCustomizationSettings(FarmCustomizationSettingsV2 customizationSettings) {
            this.customizationSettings = customizationSettings;
        }
    }

    @Schema(description = "Customization settings for the automated farm.", name = "FarmCustomizationSettingsCreateSpecV2")
    public static class FarmCustomizationSettingsV2 extends FarmCustomizationSettings {
        @Schema(required = true, description = "Type of customization to use.", example = "CLONE_PREP")
        @NotNull(message = "attr.inventory.customization_type.null")
        private FarmEnums.FarmCustomizationType customizationType;

        @Schema(description = "Customization specification to use when Sysprep customization is requested. This is required if customization_type is set to SYS_PREP", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String sysprepCustomizationSpecId;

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
    }
}
