/*
 * Extends ADUserOrGroupInfoV2 with one field that tells whether an AD user or group entry is an
 * unauthenticated access user. The class-level FilterMask admits And, Or, Equals, StartsWith and
 * Contains filters. The new field itself is declared filterable with Equals only.
 */
package com.vmware.vdi.rest.external.model;

import com.vmware.vdi.rest.common.annotation.FilterMask;
import com.vmware.vdi.rest.common.annotation.Filterable;
import com.vmware.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
    Filter.StartsWithFilter.class, Filter.ContainsFilter.class })
@Schema(description = "Summary information related to AD Users or Groups.\n"
    + " List API returning this summary information can use search filter query to filter on specific fields supported by filters."
    + "\n Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'."
    + "\nSee the field description to know the filter types it supports.")
public class ADUserOrGroupInfoV3 extends ADUserOrGroupInfoV2 {
  @Filterable(filterTypes = { Filter.EqualsFilter.class })
  @Schema(description = "Indicates whether the user is unauthenticated access user or not.\n"
                      + " Supported Filters : 'Equals'.",
          example = "false")
  private Boolean unauthenticatedUser;

  public Boolean isUnauthenticatedUser() {
    return unauthenticatedUser;
  }

  public void setUnauthenticatedUser(Boolean unauthenticatedUser) {
    this.unauthenticatedUser = unauthenticatedUser;
  }

}
