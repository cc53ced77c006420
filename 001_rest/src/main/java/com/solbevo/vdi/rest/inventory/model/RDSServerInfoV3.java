/*
 * Adds the desktop pool and farm names to the V2 server summary, so one record carries upgrade
 * status, network labels and these two names. It repeats the V2 class-level filter list and adds
 * only plain getters and setters.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter.AndFilter;
import com.solbevo.vdi.rest.common.model.Filter.ContainsFilter;
import com.solbevo.vdi.rest.common.model.Filter.EndsWithFilter;
import com.solbevo.vdi.rest.common.model.Filter.EqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.NotEqualsFilter;
import com.solbevo.vdi.rest.common.model.Filter.OrFilter;
import com.solbevo.vdi.rest.common.model.Filter.StartsWithFilter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {AndFilter.class, OrFilter.class, EqualsFilter.class, NotEqualsFilter.class, StartsWithFilter.class,
      ContainsFilter.class, EndsWithFilter.class})
@Schema(description = "Information related to an RDS Server."
   + "<br>List API returning this summary information can use search filter query to filter on specific fields supported by filters."
   + "<br> Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'StartsWith', 'Contains' and 'EndsWith'."
   + "<br>See the field description to know the filter types it supports.")
public class RDSServerInfoV3  extends RDSServerInfoV2 {
   // This field is only documented through @Schema and carries no @Filterable or @Sortable mark.
   // The 64-character limit stated here is not checked by this class.
   @Schema(description = "Name of the Desktop Pool. The maximum length is 64 characters.", example = "sales-pool1")
   private String desktopPoolName;
   // These four filter types are a subset of the class-level list; And, Or and NotEquals are not
   // named for this field, matching the 'Supported Filters' text in its description.
   @Filterable(filterTypes = { EqualsFilter.class, StartsWithFilter.class, EndsWithFilter.class, ContainsFilter.class })
   @Sortable
   @Schema(description = "Name of the Farm. The maximum length is 64 characters." +
         "Supported Filters: 'Equals', 'StartsWith', 'EndsWith', 'Contains'.\n" +
         "This property can be used for sorting.", example = "ManualFarm1")
   private String farmName;

   public String getDesktopPoolName() {
      return desktopPoolName;
   }

   public void setDesktopPoolName(String desktopPoolName) {
      this.desktopPoolName = desktopPoolName;
   }

   public String getFarmName() {
      return farmName;
   }

   // Stores the value as given, with no length check or trimming.
   public void setFarmName(String farmName) {
      this.farmName = farmName;
   }

}
