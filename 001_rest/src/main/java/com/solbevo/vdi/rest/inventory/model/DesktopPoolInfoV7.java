/*
 * Extends DesktopPoolInfoV6 by replacing the customization settings with
 * DesktopPoolCustomizationSettingsV2, which adds an AD site name used for instant clone
 * provisioning. The getter overrides the parent's with the narrower type and returns the field
 * declared here, which only the setter in this class writes. The nested class sets an explicit
 * schema name, so its generated schema entry is called DesktopPoolCustomizationSettingsV2.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class,
                            Filter.OrFilter.class,
                            Filter.EqualsFilter.class,
                            Filter.StartsWithFilter.class,
                            Filter.ContainsFilter.class,
                            Filter.EndsWithFilter.class })
@Schema(description = "Information related to Desktop Pool.<br>List API returning " +
                      "this information can use search filter query to filter on specific fields " +
                      "supported by filters.<br>" +
                      "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
                      "See the field description to know the filter types it supports.")
public class DesktopPoolInfoV7
      extends DesktopPoolInfoV6 {

   /**
    * @return the CustomizationSettings of the desktop pool
    */
   @Override
   public DesktopPoolCustomizationSettingsV2 getCustomizationSettings() {
      return customizationSettings;
   }

   /**
    * @param customizationSettings the CustomizationSettings of the desktop pool
    */
   public void setCustomizationSettings(final DesktopPoolCustomizationSettingsV2 customizationSettings) {
      // Stores the caller's object by reference, so later changes to it show through
      // getCustomizationSettings.
      this.customizationSettings = customizationSettings;
   }

   // Has Sortable with isNestedClass = true but no Filterable, so unlike provisioningSettings in
   // DesktopPoolInfoV6, this object is not marked for nested filtering.
   @Sortable(isNestedClass = true)
   @Schema(description = "Applicable To: Automated desktop pools.<br>Customization settings for this desktop pool.")
   private DesktopPoolCustomizationSettingsV2 customizationSettings;

   @Schema(name = "DesktopPoolCustomizationSettingsV2", description = "Applicable To: Automated desktop pools."
                                                                      + "<br>Customization settings for this desktop pool.")
   public static class DesktopPoolCustomizationSettingsV2
         extends
            DesktopPoolInfoV2.DesktopPoolCustomizationSettings {

      /**
       * @return adSiteName
       */
      public String getAdSiteName() {
         // Returns null when no site was set.
         return adSiteName;
      }

      /**
       * @param adSiteName the ad site name to the instant clone to join an AD site
       */
      public void setAdSiteName(final String adSiteName) {
         this.adSiteName = adSiteName;
      }

      /**
       * A plain nullable string with no format check. Its schema text limits it to instant clone
       * pools.
       */
      @Schema(example = "Default-First-Site-Name",
              description = "Applicable To: Instant Clone desktop pools. <br>The AD Site, associated with the "
                            + "Instant Clone Domain Administrator, which will be used for instant clone pool "
                            + "provisioning.")
      private String adSiteName;

   }
}
