/*
 * Adds a cloud-brokered flag to the update request, inheriting every field and constraint of
 * ApplicationPoolUpdateSpec.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update an application pool.")
public class ApplicationPoolUpdateSpecV2 extends ApplicationPoolUpdateSpec {

   /**
    * A primitive, so omitting it yields false, and it has no validation constraint.
    */
   @Schema(description = "Indicates whether the application pool is cloud brokered. Default value is false.<br>", example = "false")
   private boolean cloudBrokered;

   public boolean isCloudBrokered() {
      return cloudBrokered;
   }

   public void setCloudBrokered(boolean cloudBrokered) {
      this.cloudBrokered = cloudBrokered;
   }

}
