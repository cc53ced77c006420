/*
 * Adds an Entra SSO flag to the V2 desktop pool create spec.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create a desktop pool.")
public class CPDesktopPoolCreateSpecV3 extends CPDesktopPoolCreateSpecV2 {

   /**
    * This is marked required only in the OpenAPI schema. As a Boolean wrapper it stays null when a
    * request omits it, and no validation annotation here rejects that.
    */
   @Schema(description = "Indicates whether Entra SSO is enabled for desktop pool", example = "true", requiredMode = Schema.RequiredMode.REQUIRED)
   private Boolean entraSsoEnabled;

   /**
    * @return the entraSsoEnabled
    */
   public Boolean isEntraSsoEnabled() {
      return this.entraSsoEnabled;
   }

   /**
    * @param entraSsoEnabled the entraSsoEnabled to set
    */
   public void setEntraSsoEnabled(final Boolean entraSsoEnabled) {
      this.entraSsoEnabled = entraSsoEnabled;
   }

}
