/*
 * Request body model for creating a farm that narrows the automated settings of the inherited spec
 * down to a FarmAutomatedSettingsV4, which holds a FarmCustomizationSettingsV3 carrying an AD site
 * name. Each level keeps its own private field and overrides the inherited getter with the
 * narrower return type, so callers get the newer nested types through the same getter names. Bean
 * Validation reaches the nested objects only through the @Valid marks on these fields.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

@Schema(description = "Information required to create a farm.")
public class FarmCreateSpecV4 extends FarmCreateSpecV3 {

    @Valid
    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
    private FarmAutomatedSettingsV4 automatedFarmSettings;

    /**
     * Covariant override: it reads only the field declared here, so the value seen is the one
     * given to the setter below.
     */
    @Override
    public FarmAutomatedSettingsV4 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    public void setAutomatedFarmSettings(FarmAutomatedSettingsV4 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    @Schema(name = "FarmAutomatedSettingsCreateSpecV4",
            description = "Applicable To: Automated farms.<br>Settings for Automated farm.")
    public static class FarmAutomatedSettingsV4 extends FarmCreateSpecV3.FarmAutomatedSettingsV3 {

        /**
         * The null check belongs only to the VcenterValidation group, so validating with the
         * default group alone accepts a missing value even though the schema marks it required.
         */
        @Valid
        @NotNull(message = "attr.inventory.customization_settings.null",
                groups = ValidationGroups.VcenterValidation.class)
        @Schema(required = true, description = "Customization settings for this automated farm.")
        private FarmCustomizationSettingsV3 customizationSettings;

        @Override
        public FarmCustomizationSettingsV3 getCustomizationSettings() {
            return customizationSettings;
        }

        public void setCustomizationSettings(FarmCustomizationSettingsV3 customizationSettings) {
            this.customizationSettings = customizationSettings;
        }

    }

    /**
     * Schema for Customization settings.
     */
    @Schema(name = "FarmCustomizationSettingsCreateSpecV3",
            description = "Applicable To: Automated farms.<br>Customization settings for the automated farm.")
    public static class FarmCustomizationSettingsV3 extends FarmCreateSpecV2.FarmCustomizationSettingsV2 {
        @Size(max = 256,
                message = "attr.inventory.display_name.size.error")
        @Schema(description =
                "Applicable To: Instant Clone farms. <br>The AD Site, associated with the Instant Clone Domain Administrator, which will be used for instant clone farm provisioning.",
                example = "Default-First-Site-Name")
        private String adSiteName;

        public String getAdSiteName() {
            return adSiteName;
        }

        public void setAdSiteName(String adSiteName) {
            this.adSiteName = adSiteName;
        }

    }

}
