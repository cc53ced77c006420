/*
 * Extends the V2 update request with one optional string shortcut identifier for AVM managed
 * applications; it has no constraint, so null or any string passes.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update an application pool.")
public class ApplicationPoolUpdateSpecV3 extends ApplicationPoolUpdateSpecV2 {

   @Schema(description = "Shortcut ID of AVM managed application.", example = "1")
   private String avmShortcutId;

   public String getAvmShortcutId() {
      return avmShortcutId;
   }

   public void setAvmShortcutId(String avmShortcutId) {
      this.avmShortcutId = avmShortcutId;
   }

}
