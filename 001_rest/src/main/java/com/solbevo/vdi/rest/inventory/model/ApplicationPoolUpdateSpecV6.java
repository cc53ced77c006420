/*
 * Adds access-path and strong-authentication settings to the V5 update request, each starting from
 * a default value.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to update an application pool.")
public class ApplicationPoolUpdateSpecV6 extends ApplicationPoolUpdateSpecV5 {

   /**
    * Starts as BOTH when the object is built by the no-arg constructor and no value is set;
    * passing null through the setter replaces that default with null, and no constraint rejects
    * it.
    */
   @Schema(description = "Indicates path to which this pool allows access." + "\nDefault value - BOTH.", example = "INTERNAL")
   private InventoryEnums.AccessPath allowedAccessPath = InventoryEnums.AccessPath.BOTH;

   /**
    * A primitive, so it starts as false and cannot be null.
    */
   @Schema(description = "Indicates whether this pool requires strong authentication to connect." + "\nDefault value - false.")
   private boolean requireStrongAuth;

   public InventoryEnums.AccessPath getAllowedAccessPath() {
      return allowedAccessPath;
   }

   public void setAllowedAccessPath(InventoryEnums.AccessPath allowedAccessPath) {
      this.allowedAccessPath = allowedAccessPath;
   }

   public boolean isRequireStrongAuth() {
      return requireStrongAuth;
   }

   public void setRequireStrongAuth(boolean requireStrongAuth) {
      this.requireStrongAuth = requireStrongAuth;
   }
}
