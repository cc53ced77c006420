/*
 * Extends the audit event bean with one extra property, persistentDiskId. It inherits every field,
 * accessor and annotation of AuditEventSummary and repeats the same class-level filter mask.
 */
package com.solbevo.vdi.rest.external.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
      Filter.BetweenFilter.class, Filter.ContainsFilter.class })
@Schema(description =
   "Information related to Audit Events.<br> Supported Filters : 'And', 'Or', 'Equals' and 'Between'."
         + "<br>See the field description to know the filter types it supports.")
public class AuditEventSummaryV2 extends AuditEventSummary {
   // Null until set. It is filterable by Equals only and is not marked Sortable, so it cannot be
   // used as a sort key.
   @Filterable(filterTypes = { Filter.EqualsFilter.class })
   @Schema(description = "Persistent disk associated with this event. <br>"
         + "Will be unset if there is no persistent disk association for this event.\n"
         + "Supported Filters : 'Equals'.",
      example = "c1d5aec7-2126-3c55-aefa-11949003c9c2")
   private String persistentDiskId;

   public String getPersistentDiskId() {
      return persistentDiskId;
   }

   public void setPersistentDiskId(String persistentDiskId) {
      this.persistentDiskId = persistentDiskId;
   }
}
