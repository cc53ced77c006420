/*
 * Adds to ApplicationPoolInfoV2 a single flag recording whether the pool is cloud brokered,
 * declared for Equals filtering and as a sort key.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class })
@Schema(description = "Information related to Application Pool.<br>List API returning this information can use search filter query to filter on specific"
      + " fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
      + "See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV3 extends ApplicationPoolInfoV2 {

   // Primitive boolean, so an instance never given a value reads false rather than null, and
   // "unset" cannot be told apart from false.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Indicates whether the application pool is cloud brokered.<br>Supported Filters: 'Equals'.\n"
         + "This property can be used for sorting.", example = "false")
   @Sortable
   private boolean cloudBrokered;

   // Uses the is prefix, unlike getEnabled in the base class; under JavaBeans naming both still
   // expose a property named after the field.
   public boolean isCloudBrokered() {
      return cloudBrokered;
   }

   public void setCloudBrokered(boolean cloudBrokered) {
      this.cloudBrokered = cloudBrokered;
   }

}
