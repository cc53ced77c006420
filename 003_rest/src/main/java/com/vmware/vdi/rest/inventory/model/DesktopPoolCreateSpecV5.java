/*
 * Extends the version-four create spec by replacing display protocol settings with a subtype that
 * adds a Pcoip Ultra switch, using the same hidden private field and overriding getter as the
 * earlier versions.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Specification structure for the creation of desktop pool.
 */
@Schema(description = "Information required to create a desktop pool.")
public class DesktopPoolCreateSpecV5 extends DesktopPoolCreateSpecV4 {

   @Valid
   @Schema(description = "Display protocol settings for the desktop pool. <br> "
         + "This property is required for all the pools except RDS desktop pool as it will use "
         + "display protocol settings of the farm.")
   private DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings;

   /**
    * {@inheritDoc}
    */
   @Override
   public DesktopPoolDisplayProtocolSettingsV2 getDisplayProtocolSettings() {
      // Returns only the field declared here, so a value must be stored through this class's
      // setter to be seen.
      return displayProtocolSettings;
   }

   public void setDisplayProtocolSettings(
         DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings) {
      this.displayProtocolSettings = displayProtocolSettings;
   }

   /**
    * Display protocol settings for the desktop pool applicable to Automated and Manual desktop pool.
    */
   @Schema(
         description = "Applicable To: " + "Automated and Manual desktop pool. " + "<br>"
               + "Display protocol settings for Automated and Manual desktop pool.",
               name = "DesktopPoolDisplayProtocolSettingsCreateSpecV2")
   public static class DesktopPoolDisplayProtocolSettingsV2 extends DesktopPoolDisplayProtocolSettings {

      /**
       * A primitive, so it reads false when omitted, matching the stated default of false.
       */
      @Schema(
            description = "Indicates if Pcoip ULTRA display protocol is enabled for this desktop pool. "
                  + "Default value is false.",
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
