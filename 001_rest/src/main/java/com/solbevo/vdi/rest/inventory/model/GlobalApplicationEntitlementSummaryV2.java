/*
 * Extends the summary with an Equals-filterable federated access group ID and a set of enum
 * shortcut locations. It repeats the parent's FilterMask and schema header unchanged and otherwise
 * adds only plain accessors.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

/**
 * Summary Information about Global Application Entitlement.
 *
 */
@FilterMask(
   filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class}
)
@Schema(description = "Summary Information about Global Application Entitlement. <br>"
   + "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>"
   + "See the field description to know the filter types it supports.")
public class GlobalApplicationEntitlementSummaryV2 extends GlobalApplicationEntitlementSummary {

   // The only field here marked Filterable, and only with Equals. It is not Sortable and stays
   // null until set.
   @Filterable(filterTypes = {Filter.EqualsFilter.class})
   @Schema(
           description = "This represents id of the federated access group associated with the global application entitlement.<br> Supported Filters: 'Equals'.",
           example = "855ea6c5-720a-41e1-96f4-958c90e6e424"
   )
   private String federatedAccessGroupId;

   /**
    * Set of locations in the user's OS where a shortcut to the application is placed.
    */
   @Schema(
           description = """
                   Locations of the category folder in the user's OS containing a shortcut to the application.
                   """,
           example = "[\"DESKTOP\"]"
   )
   private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

   public String getFederatedAccessGroupId() {
      return federatedAccessGroupId;
   }

   public void setFederatedAccessGroupId(String federatedAccessGroupId) {
      this.federatedAccessGroupId = federatedAccessGroupId;
   }

   // Returns the stored Set, or null if it was never set. Unlike the inherited List of strings, a
   // Set of enum constants cannot hold duplicate locations.
   public Set<InventoryEnums.ShortcutLocations> getShortcutLocationsV2() {
      return shortcutLocationsV2;
   }

   // Keeps the caller's set instance. It is separate from the inherited shortcutLocations list,
   // and neither setter updates the other.
   public void setShortcutLocationsV2(Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2) {
      this.shortcutLocationsV2 = shortcutLocationsV2;
   }

   @JsonIgnore
   private List<String> shortcutLocations;

}
