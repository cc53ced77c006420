/*
 * Carries one more application pool attribute for list responses, on top of everything inherited
 * from ApplicationPoolInfoV6. The class-level filter mask lists the filter kinds a list query may
 * combine, and each field's Filterable annotation narrows that to the types the field itself
 * accepts.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class })
@Schema(description = "Information related to Application Pool." + "<br>List API returning this information can use search filter query to filter on specific fields supported by filters."
      + "<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'." + "<br>See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV7 extends ApplicationPoolInfoV6 {
   // Equals is the only filter type declared here, so StartsWith, Contains and EndsWith are not
   // among this field's listed filter types.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Application package guid for the AVM managed application.", example = "d837a5d3-3735-417d-8688-df170373bf30")
   private String avApplicationPackageGuid;

   public String getAvApplicationPackageGuid() {
      return avApplicationPackageGuid;
   }

   public void setAvApplicationPackageGuid(String avApplicationPackageGuid) {
      this.avApplicationPackageGuid = avApplicationPackageGuid;
   }

}
