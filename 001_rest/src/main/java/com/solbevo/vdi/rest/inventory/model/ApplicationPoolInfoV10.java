/*
 * Extends ApplicationPoolInfoV9 with one more property: the source of the machines or servers
 * behind the pool's desktop pool or farm, held as free-form text through a plain getter and
 * setter.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class})
@Schema(description = "Information related to Application Pool.<br>List API returning this information can use search filter query to filter on specific fields supported by filters.<br>"
      + "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV10 extends ApplicationPoolInfoV9 {

   // Has no @Filterable or @Sortable, so it is not declared as filterable or sortable even though
   // the class repeats the full mask. As a String it takes any text, not just values like the
   // example.
   @Schema(description = "Source of the machine/RDS server in this desktop/farm.<br>", example = "VIRTUAL_CENTER")
   private String desktopPoolOrFarmSource;

   public String getDesktopPoolOrFarmSource() {
      return desktopPoolOrFarmSource;
   }

   public void setDesktopPoolOrFarmSource(String desktopPoolOrFarmSource) {
      this.desktopPoolOrFarmSource = desktopPoolOrFarmSource;
   }

}
