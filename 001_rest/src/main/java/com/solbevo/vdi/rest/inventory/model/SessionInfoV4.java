/*
 * Extends the third session model version with one more property, the SIDs of the groups of the
 * signed-in user, held as a single String with plain accessors.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.NotEqualsFilter.class, Filter.ContainsFilter.class})
@Schema(description = "Information related to Session. <br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals' and 'Contains'.<br>See the field description to know the filter types it supports.")
public class SessionInfoV4 extends SessionInfoV3 {

   // Kept as one String rather than a list, so any joining or splitting of several SIDs happens
   // outside this class; unlike later fields it carries no Filterable or Sortable mark.
   @Schema(description = "SIDs of the groups of the user logged into the session.")
   private String groups;

   public String getGroups() {
      return groups;
   }

   public void setGroups(String groups) {
      this.groups = groups;
   }
}
