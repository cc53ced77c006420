/*
 * Extends DesktopPoolInfoV3 with one cloud-brokered flag, held by a plain getter and setter. The
 * boxed Boolean lets the value stay null, which the schema text uses for non-RDS pools. The class
 * repeats its parent's FilterMask and class schema, so the filter types allowed on the model stay
 * the same.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class,
                            Filter.OrFilter.class,
                            Filter.EqualsFilter.class,
                            Filter.StartsWithFilter.class,
                            Filter.ContainsFilter.class,
                            Filter.EndsWithFilter.class })
@Schema(description = "Information related to Desktop Pool.<br>List API returning " +
                      "this information can use search filter query to filter on specific fields " +
                      "supported by filters.<br>" +
                      "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
                      "See the field description to know the filter types it supports.")
public class DesktopPoolInfoV4
      extends
         DesktopPoolInfoV3 {

   /**
    * @return cloudBrokered
    */
   public Boolean isCloudBrokered() {
      // Returns the boxed value as stored, so it is null for a pool where the flag was never set.
      // Callers that unbox it to a primitive boolean must handle null first.
      return cloudBrokered;
   }

   /**
    * @param cloudBrokered to set
    */
   public void setCloudBrokered(final Boolean cloudBrokered) {
      this.cloudBrokered = cloudBrokered;
   }

   @Sortable
   @Schema(description = "Indicates whether the RDS desktop pool is cloud brokered. This property will be unset "
         + "for non RDS desktop pools."
         + "<br>Supported Filters: 'Equals'."
         + "\nThis property can be used for sorting.", example = "false")
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   private Boolean cloudBrokered;
}
