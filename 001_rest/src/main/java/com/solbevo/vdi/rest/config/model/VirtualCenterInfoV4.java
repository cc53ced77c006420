package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Virtual Center information including the instant clone debug setting.
 */
@Schema(description = "Information related to Virtual Center.")
public class VirtualCenterInfoV4 extends VirtualCenterInfoV3 {

   /**
    * Instant clone debugging enabled.
    */
   @Schema(description = "Indicates if instant clone debug mode is enabled", example = "false")
   private Boolean instantCloneDebugEnabled;

   /**
    * @return the instantCloneDebugEnabled
    */
   public Boolean getInstantCloneDebugEnabled() {
      // Null means the value was never set, which is different from false.
      return instantCloneDebugEnabled;
   }

   /**
    * @param instantCloneDebugEnabled
    *           the instantCloneDebugEnabled to set
    */
   public void setInstantCloneDebugEnabled(Boolean instantCloneDebugEnabled) {
      this.instantCloneDebugEnabled = instantCloneDebugEnabled;
   }
}
