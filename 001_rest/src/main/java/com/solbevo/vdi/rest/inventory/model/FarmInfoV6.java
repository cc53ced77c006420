/*
 * Extends the version-5 farm model by swapping in newer nested types: the automated-farm settings
 * become FarmAutomatedSettingsV4, whose customization settings become FarmCustomizationSettingsV3
 * with an added AD site name. Each replacement is a new private field plus a getter that overrides
 * the inherited one with a narrower return type, so calls on a V6 object read the V6 field. The
 * customization field is marked Valid, so validating a FarmAutomatedSettingsV4 cascades into the
 * site name's 256-character limit.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Size;

/**
 * Farm Information.
 */
@FilterMask(filterMasks =
        {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
                Filter.EndsWithFilter.class})
@Schema(
        description = "Information related to Farm.<br>List API returning this information can use search filter query to "
                + "filter on specific fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', "
                + "'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class FarmInfoV6 extends FarmInfoV5 {

   /**
    * Settings for Automated farm. This is set when type is AUTOMATED.
    */
   @Filterable(nestedFiltering = true)
   @Schema(description = "Settings for Automated farm. This is set when type is AUTOMATED.")
   @Sortable(isNestedClass = true)
   private FarmAutomatedSettingsV4 automatedFarmSettings;

   @Override
   public FarmAutomatedSettingsV4 getAutomatedFarmSettings() {
      return automatedFarmSettings;
   }

   // Its parameter type differs from FarmInfoV4's setter, so this overloads rather than overrides
   // it; a plain FarmAutomatedSettingsV3 argument goes to the inherited setter, whose field the
   // getter above does not read.
   public void setAutomatedFarmSettings(FarmAutomatedSettingsV4 automatedFarmSettings) {
      this.automatedFarmSettings = automatedFarmSettings;
   }


   /**
    * Farm Automated Settings v4.
    */
   @Schema(description = "Applicable To: Automated farms.<br>Settings for Automated farm.", name = "FarmAutomatedSettingsInfoV4")
   public static class FarmAutomatedSettingsV4 extends FarmInfoV4.FarmAutomatedSettingsV3 {
      /**
       * Customization settings for this automated farm.
       */
      @Valid
      @Schema(description = "Customization settings for this automated farm.")
      @Sortable(isNestedClass = true)
      private FarmCustomizationSettingsV3 customizationSettings;

      /**
       * Overrides the inherited getter so it reads this class's own field rather than the one
       * declared in the parent.
       */
      @Override
      public FarmCustomizationSettingsV3 getCustomizationSettings() {
         return customizationSettings;
      }

      public void setCustomizationSettings(FarmCustomizationSettingsV3 customizationSettings) {
         this.customizationSettings = customizationSettings;
      }
   }

   /**
    * Customize settings.
    */
   @Schema(description = "Applicable To: Automated farms.<br>Customization settings for the automated farm.", name = "FarmCustomizationSettingsInfoV3")
   public static class FarmCustomizationSettingsV3 extends FarmInfoV3.FarmCustomizationSettingsV2 {

      /**
       * Bean validation accepts null here and rejects a name longer than 256 characters, reporting
       * the given message key.
       */
      @Size(max = 256, message = "attr.inventory.display_name.size.error")
      @Schema(description = "Applicable To: Instant Clone farms. <br>The AD Site, associated with the Instant Clone Domain Administrator,"
              + " which will be used for instant clone farm provisioning.", example = "Default-First-Site-Name")
      private String adSiteName;

      public String getAdSiteName() {
         return adSiteName;
      }

      public void setAdSiteName(String adSiteName) {
         this.adSiteName = adSiteName;
      }
   }
}
