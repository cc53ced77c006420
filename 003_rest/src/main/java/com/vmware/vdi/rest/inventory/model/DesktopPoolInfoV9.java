/*
 * Version 9 of the desktop pool response model. It inherits everything from DesktopPoolInfoV8 and
 * narrows the display protocol settings to a V2 type that adds a PCoIP Ultra flag. The narrowed
 * getter is a covariant override, so code that holds a V8 reference still receives the V2 object
 * stored here.
 */
package com.vmware.vdi.rest.inventory.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Lists the filter classes that list queries may apply to this model; filters not named here are
 * outside the mask.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
@Schema(description = "Information related to Desktop Pool.<br>"
         + "List API returning this information can use search filter query to filter on specific fields supported by filters.<br>"
         + "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
         + "See the field description to know the filter types it supports.")
public class DesktopPoolInfoV9 extends DesktopPoolInfoV8 {

   // A separate private field in this class; the overriding getter reads only this field, not any
   // field declared in a parent class.
   @Schema(description = "Remote display protocol settings. These relate to RDP/PCoIP/BLAST.")
   private DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings;

   // The covariant return type lets callers use the V2 getter without a cast.
   @Override
   public DesktopPoolDisplayProtocolSettingsV2 getDisplayProtocolSettings() {
      return this.displayProtocolSettings;
   }

   public void setDisplayProtocolSettings(DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings) {
      this.displayProtocolSettings = displayProtocolSettings;
   }

   @Schema(description = "Settings for the networking protocol to display the remote machine.")
   public static class DesktopPoolDisplayProtocolSettingsV2 extends DesktopPoolInfo.DesktopPoolDisplayProtocolSettings {

      /**
       * A primitive boolean, so it reads false when never set and cannot report "unknown".
       */
      @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this desktop pool.", example = "false")
      private boolean pcoipUltraProtocolEnabled;

      public boolean isPcoipUltraProtocolEnabled() {
         return pcoipUltraProtocolEnabled;
      }

      public void setPcoipUltraProtocolEnabled(boolean pcoipUltraProtocolEnabled) {
         this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
      }

   }
}
