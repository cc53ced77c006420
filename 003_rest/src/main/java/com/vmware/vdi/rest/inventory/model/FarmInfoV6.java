/*
 * Describes a farm as returned by list APIs at the V6 level. It declares its own
 * automated-settings field of type FarmAutomatedSettingsV4, whose customization settings are
 * FarmCustomizationSettingsV3. Each level overrides the inherited getter with the narrower type,
 * so reading through FarmInfoV6 reaches the added Active Directory site name without casts. The
 * same six filter kinds are listed on the class as in its description.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.annotation.Sortable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Size;

@Schema(description = "Information related to Farm.<br>" +
        "List API returning this information can use search filter query to filter on specific fields supported by filters.<br>" +
        "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
        "See the field description to know the filter types it supports.")
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class,
        Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
public class FarmInfoV6 extends FarmInfoV5 {

    @Filterable(nestedFiltering = true)
    @Sortable(isNestedClass = true)
    @Schema(description = "Settings for Automated farm. This is set when type is AUTOMATED.")
    private FarmAutomatedSettingsV4 automatedFarmSettings;

    // The covariant override returns this class's V4 settings field, so getCustomizationSettings
    // on the result yields the V3 customization type.
    @Override
    public FarmAutomatedSettingsV4 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    public void setAutomatedFarmSettings(FarmAutomatedSettingsV4 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    // The explicit schema name registers the component as FarmAutomatedSettingsInfoV4, separate
    // from the V2 info component.
    @Schema(description = "Applicable To: Automated farms.<br>Settings for Automated farm.", name = "FarmAutomatedSettingsInfoV4")
    public static class FarmAutomatedSettingsV4 extends FarmAutomatedSettingsV3 {

        @Sortable(isNestedClass = true)
        @Valid
        @Schema(description = "Customization settings for this automated farm.")
        private FarmCustomizationSettingsV3 customizationSettings;

        @Override
        public FarmCustomizationSettingsV3 getCustomizationSettings() {
            return customizationSettings;
        }

        public void setCustomizationSettings(FarmCustomizationSettingsV3 customizationSettings) {
            this.customizationSettings = customizationSettings;
        }
    }

    // Extends the V2 customization settings, so customization type and Sysprep spec id stay
    // available next to the site name.
    @Schema(description = "Applicable To: Automated farms.<br>Customization settings for the automated farm.", name = "FarmCustomizationSettingsInfoV3")
    public static class FarmCustomizationSettingsV3 extends FarmCustomizationSettingsV2 {

        @Size(max = 256, message = "attr.inventory.display_name.size.error")
        @Schema(description = "Applicable To: Instant Clone farms. <br>The AD Site, associated with the Instant Clone Domain Administrator, which will be used for " +
                "instant clone farm provisioning.", example = "Default-First-Site-Name")
        private String adSiteName;

        public String getAdSiteName() {
            return adSiteName;
        }

        public void setAdSiteName(String adSiteName) {
            this.adSiteName = adSiteName;
        }
    }
}
