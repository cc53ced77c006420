/*
 * Extends the local summary bean with the set of persistent disk ids assigned to the user and
 * re-declares the same five-filter mask on the subclass. The new field carries no Filterable or
 * Sortable mark, so these annotations declare no filter or sort for it. The getter returns the
 * stored set itself, and the setter keeps the caller's reference.
 */
package com.solbevo.vdi.rest.config.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Local Summary Information related to AD Users or Groups.\n "
                    + "List API returning this summary information can use search filter query to filter on specific fields supported by filters.\n "
                    + "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains'.\nSee the field description to know the filter types it supports.")
public class UserOrGroupLocalSummaryInfoV2 extends UserOrGroupLocalSummaryInfo {
   @Schema(description = "The persistent disk(s) assigned to this user.", example = "[\"c1d5aec7-2126-3c55-aefa-11949003c9c2\"]")
   private Set<String> persistentDiskIds;

   public Set<String> getPersistentDiskIds() {
      return persistentDiskIds;
   }

   public void setPersistentDiskIds(final Set<String> persistentDiskIds) {
      this.persistentDiskIds = persistentDiskIds;
   }

}
