/*
 * Extends the V4 create spec so the display protocol settings are held as a V2 type that adds a
 * PCoIP Ultra flag. The overridden getter narrows the return type and always returns the field
 * assigned by setDisplayProtocolSettings, and @Valid cascades validation into that field.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to create a desktop pool.")
public class DesktopPoolCreateSpecV5 extends DesktopPoolCreateSpecV4 {

   @Valid
   @Schema(description = "Display protocol settings for the desktop pool. <br> This property is required for all the pools except RDS desktop pool"
         + " as it will use display protocol settings of the farm.")
   private DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings;

   @Override
   public DesktopPoolDisplayProtocolSettingsV2 getDisplayProtocolSettings() {
      return displayProtocolSettings;
   }

   public void setDisplayProtocolSettings(final DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings) {
      this.displayProtocolSettings = displayProtocolSettings;
   }

   /**
    * The distinct schema name separates this V2 type in the OpenAPI document from the base display
    * protocol settings.
    */
   @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>Display protocol settings for Automated and Manual desktop pool.",
         name = "DesktopPoolDisplayProtocolSettingsCreateSpecV2")
   public static class DesktopPoolDisplayProtocolSettingsV2 extends DesktopPoolDisplayProtocolSettings {

      /**
       * Primitive boolean, so an omitted value reads as false, which matches the documented
       * default.
       */
      @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this desktop pool. Default value is false.",
         example = "false")
      private boolean pcoipUltraProtocolEnabled;

      public boolean isPcoipUltraProtocolEnabled() {
         return pcoipUltraProtocolEnabled;
      }

      public void setPcoipUltraProtocolEnabled(boolean pcoipUltraProtocolEnabled) {
         this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
      }
   }

}
