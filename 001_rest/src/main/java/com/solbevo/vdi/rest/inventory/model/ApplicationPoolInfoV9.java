/*
 * Adds access-path, strong-authentication and launch-identifier data to the pool list-response
 * model, inheriting all earlier fields through ApplicationPoolInfoV8. Only the access path is
 * annotated for Equals filtering and sorting; the other two fields are plain values with getters
 * and setters.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Information related to Application Pool." + "<br>List API returning this information can use search filter query to filter on specific fields supported by filters."
      + "<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'." + "<br>See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV9 extends ApplicationPoolInfoV8 {

   // A filter compares against one AccessPath constant, such as INTERNAL from the schema example,
   // and the Sortable mark also lets results be ordered by this field.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Indicates path to which this pool allows access." + "\nSupported Filters: Equals.", example = "INTERNAL")
   @Sortable
   private InventoryEnums.AccessPath allowedAccessPath;

   // A primitive, so it reads false when never set and is never null in a response, unlike the
   // boxed fields of the parent classes.
   @Schema(description = "Indicates whether this pool requires strong authentication to connect.")
   private boolean requireStrongAuth;

   // Carries no filter or sort annotation, so it is only reported, not searched on.
   @Schema(description = "Launch ID used by clients to connect to the pool.")
   private String launchId;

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

   public String getLaunchId() {
      return launchId;
   }

   public void setLaunchId(String launchId) {
      this.launchId = launchId;
   }
}
