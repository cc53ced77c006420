/*
 * Reports whether a name is free for use, as a single flag inside a bean.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Result of a name availability check.
 */
@Schema(description = "Information about the availability of a name.")
public class NameAvailabilityInfo {

   /**
    * Primitive, so a new instance reports false until setAvailable(true) is called.
    */
   @Schema(description = "Indicates whether the name is available for use.", example = "true")
   private boolean available;

   public boolean isAvailable() {
      return available;
   }

   public void setAvailable(boolean available) {
      this.available = available;
   }
}
