/*
 * Describes a farm as returned by list APIs at the V3 level. It declares its own
 * automated-settings field of type FarmAutomatedSettingsV2 and overrides the getter covariantly.
 * That settings class does the same for its customization settings, so reading through FarmInfoV3
 * yields FarmAutomatedSettingsV2 holding FarmCustomizationSettingsV2. The latter adds a
 * customization type and a Sysprep specification id. The class-level @FilterMask names the same
 * six filter kinds that the description advertises.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.annotation.Sortable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information related to Farm.<br>" +
        "List API returning this information can use search filter query to filter on specific fields supported by filters.<br>" +
        "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
        "See the field description to know the filter types it supports.")
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class,
        Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
public class FarmInfoV3 extends FarmInfoV2 {

    @Filterable(nestedFiltering = true)
    @Sortable(isNestedClass = true)
    @Schema(description = "Settings for Automated farm. This is set when type is AUTOMATED.")
    private FarmAutomatedSettingsV2 automatedFarmSettings;

    // Returns this class's own field, and the narrowed return type lets callers call
    // getCustomizationSettings on the result and get the V2 customization type without casting.
    @Override
    public FarmAutomatedSettingsV2 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    // Fills the field the overriding getter reads; only the V2 automated settings type is
    // accepted.
    public void setAutomatedFarmSettings(FarmAutomatedSettingsV2 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    // The explicit schema name registers the component as FarmAutomatedSettingsInfoV2 in the
    // OpenAPI document, independent of the nested class name.
    @Schema(description = "Settings for Automated farm.", name = "FarmAutomatedSettingsInfoV2")
    public static class FarmAutomatedSettingsV2 extends FarmAutomatedSettings {

        @Sortable(isNestedClass = true)
        @Valid
        @Schema(description = "Customization settings for this automated farm.")
        private FarmCustomizationSettingsV2 customizationSettings;

        /**
         * Returns the V2 customization settings held here, so the customization type and Sysprep
         * spec id can be read without a cast.
         */
        @Override
        public FarmCustomizationSettingsV2 getCustomizationSettings() {
            return customizationSettings;
        }

        public void setCustomizationSettings(FarmCustomizationSettingsV2 customizationSettings) {
            this.customizationSettings = customizationSettings;
        }
    }

    @Schema(description = "Customization settings for the automated farm.", name = "FarmCustomizationSettingsInfoV2")
    public static class FarmCustomizationSettingsV2 extends FarmCustomizationSettings {
        /**
         * No constraint is present, so a null type is accepted; the example value is CLONE_PREP.
         */
        @Schema(description = "Type of customization to use.",
                example = "CLONE_PREP")
        private FarmEnums.FarmCustomizationType customizationType;

        /**
         * The description expects this id alongside SYS_PREP, but no annotation here checks that
         * pairing, and the id is kept as an opaque string.
         */
        @Schema(description = "Customization specification used when Sysprep customization is requested. This will be set " +
                "if customization_type is set to SYS_PREP ", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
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
