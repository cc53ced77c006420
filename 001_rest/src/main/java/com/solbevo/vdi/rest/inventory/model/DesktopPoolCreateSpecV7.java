/*
 * Extends the V6 create spec with an access-path choice and a strong-authentication flag, both of
 * which get starting values from field initializers.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create a desktop pool.")
public class DesktopPoolCreateSpecV7 extends DesktopPoolCreateSpecV6 {

   /**
    * Starts as BOTH on a new instance. A setter call replaces it and can store null.
    */
   @Schema(description = "Indicates path to which this pool allows access.\nDefault value - BOTH.", example = "INTERNAL")
   private InventoryEnums.AccessPath allowedAccessPath = InventoryEnums.AccessPath.BOTH;

   /**
    * Primitive boolean that starts false. It can never be left unspecified.
    */
   @Schema(description = "Indicates whether this pool requires strong authentication to connect.\nDefault value - false.")
   private boolean requireStrongAuth = false;

   public InventoryEnums.AccessPath getAllowedAccessPath() {
      return allowedAccessPath;
   }

   public void setAllowedAccessPath(final InventoryEnums.AccessPath allowedAccessPath) {
      this.allowedAccessPath = allowedAccessPath;
   }

   public boolean isRequireStrongAuth() {
      return requireStrongAuth;
   }

   public void setRequireStrongAuth(final boolean requireStrongAuth) {
      this.requireStrongAuth = requireStrongAuth;
   }
}
