/*
 * Extends AuditEventSummary with the id of a persistent disk linked to the event. It keeps the
 * parent's fields, enum and annotations and repeats the same class-level filter mask. The new
 * field is filterable with Equals only and has no Sortable annotation, so it cannot serve as a
 * sort key.
 */
package com.vmware.vdi.rest.external.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Summary information related to Audit events.
 */
@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
    Filter.BetweenFilter.class, Filter.ContainsFilter.class })
@Schema(description = "Information related to Audit Events.<br>"
      + " Supported Filters : 'And', 'Or', 'Equals' and 'Between'.<br>"
      + "See the field description to know the filter types it supports.")
public class AuditEventSummaryV2 extends AuditEventSummary {
  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "Persistent disk associated with this event. "
                      + "<br>Will be unset if there is no persistent disk association for this event."
                      + "\nSupported Filters : 'Equals'.",
          example = "c1d5aec7-2126-3c55-aefa-11949003c9c2")
  private String persistentDiskId;

  public String getPersistentDiskId() {
    return persistentDiskId;
  }

  public void setPersistentDiskId(String persistentDiskId) {
    this.persistentDiskId = persistentDiskId;
  }

}
