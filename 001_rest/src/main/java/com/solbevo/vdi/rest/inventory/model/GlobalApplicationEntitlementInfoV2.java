package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

/**
 * Information about Global Application Entitlement.
 */
@Schema(description = "Information about Global Application Entitlement.")
public class GlobalApplicationEntitlementInfoV2 extends GlobalApplicationEntitlementInfo {

   // Not serialized; shortcutLocationsV2 is exposed instead
   @JsonIgnore
   private List<String> shortcutLocations;

   /**
    * id of the federated access group associated with the global application entitlement.
    */
   @Schema(
           description = "This represents id of the federated access group associated with the global application entitlement.",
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

   /**
    * Not filterable here, unlike the same field on the summary V2 model.
    */
   public String getFederatedAccessGroupId() {
      return federatedAccessGroupId;
   }

   public void setFederatedAccessGroupId(String federatedAccessGroupId) {
      this.federatedAccessGroupId = federatedAccessGroupId;
   }

   /**
    * Typed enum set that replaces the string list; a Set drops duplicate locations.
    */
   public Set<InventoryEnums.ShortcutLocations> getShortcutLocationsV2() {
      return shortcutLocationsV2;
   }

   public void setShortcutLocationsV2(Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2) {
      this.shortcutLocationsV2 = shortcutLocationsV2;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   @Deprecated(since = "8.4")
   public List<String> getShortcutLocations() {
      // Overrides the parent accessor so the deprecation applies, reading this class's own ignored
      // field instead of the parent's serialized one.
      return shortcutLocations;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   @Deprecated(since = "8.4")
   public void setShortcutLocations(List<String> shortcutLocations) {
      // Writes only the hidden field in this class; the parent's shortcutLocations stays unset, so
      // V2 responses expose shortcutLocationsV2 instead.
      this.shortcutLocations = shortcutLocations;
   }
}
