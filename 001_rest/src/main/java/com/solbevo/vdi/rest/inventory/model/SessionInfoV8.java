/*
 * Adds the session's total duration to the session model as a filterable and sortable property;
 * the type-level filter list here adds StartsWith and Between to the five kinds listed on the V2
 * and V4 classes.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class, Filter.BetweenFilter.class })
@Schema(description = "Information related to Session. <br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals' and 'Contains'.<br>See the field description to know the filter types it supports.")
public class SessionInfoV8 extends SessionInfoV7 {

   // Only Equals and Between are accepted on this field, so a range such as Between 60000 and
   // 3600000 selects sessions lasting from one minute to one hour, since the unit is milliseconds.
   @Filterable(filterTypes = { Filter.EqualsFilter.class, Filter.BetweenFilter.class })
   @Sortable
   @Schema(description = "Total duration of the session in milliseconds, measured at read time.\nSupported Filters : Equals, Between\nThis property can be used for sorting.")
   private Long totalSessionDurationMs;

   public Long getTotalSessionDurationMs() {
      return totalSessionDurationMs;
   }

   public void setTotalSessionDurationMs(Long totalSessionDurationMs) {
      this.totalSessionDurationMs = totalSessionDurationMs;
   }
}
