/*
 * Adds to ApplicationPoolInfo the id of a global application entitlement linked to the pool, kept
 * through a plain getter and setter; all inherited fields and annotations are unchanged.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = { Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
      Filter.EndsWithFilter.class })
@Schema(description = "Information related to Application Pool.<br>List API returning this information can use search filter query to filter on specific"
      + " fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
      + "See the field description to know the filter types it supports.")
public class ApplicationPoolInfoV2 extends ApplicationPoolInfo {

   // Declared for Equals filtering only and not @Sortable. The schema says it is filled in only
   // for callers with the FEDERATED_LDAP_VIEW privilege, but nothing here checks that; null just
   // means no value was set.
   @Filterable(filterTypes = Filter.EqualsFilter.class)
   @Schema(description = "Global application entitlement for this application pool. "
         + "Caller should have permission to FEDERATED_LDAP_VIEW privilege for this field to be populated or to use in filter.<br>"
         + "Supported Filters: 'Equals'.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
   private String globalApplicationEntitlementId;

   public String getGlobalApplicationEntitlementId() {
      return globalApplicationEntitlementId;
   }

   public void setGlobalApplicationEntitlementId(String globalApplicationEntitlementId) {
      this.globalApplicationEntitlementId = globalApplicationEntitlementId;
   }

}
