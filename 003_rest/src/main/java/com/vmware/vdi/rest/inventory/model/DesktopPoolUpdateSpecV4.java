/*
 * Request model for updating a desktop pool at API version 4. It extends the version 3 spec with
 * its own display protocol settings field of a nested V2 type, which adds a required PCoIP Ultra
 * flag. The @Valid on that field makes bean validation descend into the nested object, so the
 * flag's @NotNull is checked only when display settings are supplied.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

/**
 * View API API definition of a desktop pool update specification for API Version 4
 */

@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV4 extends DesktopPoolUpdateSpecV3 {

   /**
    * Display protocol setting for Desktop Pool.
    */
   @Valid
   @Schema(description = "Applicable To: Automated and Manual desktop pools."
         + "<br>Remote display protocol settings for desktop pool. For RDS Desktop "
         + "Pools, it's Farm's FarmDisplayProtocolSettings will be used ")
   private DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings;

   /**
    * @return Display protocol settings for desktop pool.
    */
   @Override
   public DesktopPoolDisplayProtocolSettingsV2 getDisplayProtocolSettings() {
      // Returns this class's own field, not the parent's, and is null until the matching setter
      // runs.
      return displayProtocolSettings;
   }

   /**
    * @param displayProtocolSettings
    *           Update display protocol settings for desktop pool.
    */
   public void setDisplayProtocolSettings(DesktopPoolDisplayProtocolSettingsV2 displayProtocolSettings) {
      // Takes the V2 type, so it overloads rather than overrides any parent setter.
      this.displayProtocolSettings = displayProtocolSettings;
   }

   /**
    * Protocol setting for Desktop Pool.
    */
   @Schema(description = "Applicable To: Automated and Manual desktop pool. <br>" +
         "Display protocol setting for Automated and Manual desktop pool.", name = "DesktopPoolDisplayProtocolSettingsUpdateSpecV2")
   public static class DesktopPoolDisplayProtocolSettingsV2 extends DesktopPoolUpdateSpec.DesktopPoolDisplayProtocolSettings {

      /**
       * A null or omitted flag fails validation and reports this message key.
       */
      @Schema(description = "Indicates if Pcoip ULTRA display protocol is enabled for this desktop pool", example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
      @NotNull(message = "attr.inventory.pcoip_ultra_protocol_enabled.null")
      private Boolean pcoipUltraProtocolEnabled;

      public Boolean getPcoipUltraProtocolEnabled() {
         // Boxed, so this can return null if validation never ran.
         return pcoipUltraProtocolEnabled;
      }

      public void setPcoipUltraProtocolEnabled(Boolean pcoipUltraProtocolEnabled) {
         this.pcoipUltraProtocolEnabled = pcoipUltraProtocolEnabled;
      }
   }

}
