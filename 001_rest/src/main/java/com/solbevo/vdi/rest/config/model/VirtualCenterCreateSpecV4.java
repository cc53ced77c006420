/*
 * Extends the Virtual Center create request with one optional instant clone debug flag; every
 * other field, default and validation rule comes from the parent spec.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Create spec specific to VCV4 APIs.
 */
@Schema(description = "Information required to create a Virtual Center.")
public class VirtualCenterCreateSpecV4 extends VirtualCenterCreateSpecV3 {

   /**
    * Instant clone debugging enabled.
    */
   @Schema(description = "Indicates if instant clone debug mode is enabled", example = "false")
   private Boolean instantCloneDebugEnabled;
   
   /**
    * The value is a boxed Boolean, so it stays null when never set, which is distinct from an
    * explicit false.
    */
   public Boolean getInstantCloneDebugEnabled() {
      return instantCloneDebugEnabled;
   }

   public void setInstantCloneDebugEnabled(Boolean instantCloneDebugEnabled) {
      this.instantCloneDebugEnabled = instantCloneDebugEnabled;
   }

}
