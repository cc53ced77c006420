/*
 * Extends the pool list-response model with a user count and the application's source, inheriting
 * every field and annotation of ApplicationPoolInfoV7 and ApplicationPoolInfoV6. Of the two new
 * fields, only source is marked for Equals filtering and for sorting.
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
public class ApplicationPoolInfoV8 extends ApplicationPoolInfoV7 {
   // A boxed Integer, so it is null until set, and it carries neither Filterable nor Sortable.
   @Schema(description = "Number of users using the application", example = "0")
   private Integer userCount;

   // The only field in this class that is both filterable and sortable; a filter compares against
   // one ApplicationPoolEnums.Source constant, such as NATIVE_APPS from the schema example.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Sortable
   @Schema(description = "Source of the Application" + "Supported Filters: 'Equals'." + "\nThis property can be used for sorting.", example = "NATIVE_APPS")
   private ApplicationPoolEnums.Source source;

   public Integer getUserCount() {
      return userCount;
   }

   public void setUserCount(Integer userCount) {
      this.userCount = userCount;
   }

   public ApplicationPoolEnums.Source getSource() {
      return source;
   }

   public void setSource(ApplicationPoolEnums.Source source) {
      this.source = source;
   }

}
