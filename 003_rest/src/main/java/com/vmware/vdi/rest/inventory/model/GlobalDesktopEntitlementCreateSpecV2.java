/*
 * Extends the create spec with a required federated access group ID and replaces the string-list
 * shortcut locations with a set of ShortcutLocations enum values. It redeclares a private
 * shortcutLocations field and overrides the inherited accessors to use it, so the parent's field
 * of the same name is never read or written through this class.
 */
package com.vmware.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.List;
import java.util.Set;

@Schema(description = "Information required to create Global Desktop Entitlement.")
public class GlobalDesktopEntitlementCreateSpecV2 extends GlobalDesktopEntitlementCreateSpec {

    /**
     * Required: NotBlank rejects null, empty or whitespace-only IDs, and no format check is
     * applied to the value.
     */
    @Schema(description = "ID of the federated access group with which the global desktop entitlement is to be associated. They can also be used for delegated administration.",
            required = true, example = "310927ee-1195-44c3-b877-5b194b4b4ea8")
    @NotBlank(message = "attr.inventory.federated_access_group_id.blank")
    private String federatedAccessGroupId;

    /**
     * Being a Set, it collapses duplicate locations; null is allowed.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop. This property is required if category_folder_name is set.", example = "[\"DESKTOP\"]")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2; //nullable

    /**
     * JsonIgnore on this field drops the shortcutLocations property from JSON, because the
     * overriding accessors carry no annotation of their own. Clients use shortcutLocationsV2
     * instead.
     */
    @JsonIgnore
    private List<String> shortcutLocations; //nullable

   public Set<InventoryEnums.ShortcutLocations> getShortcutLocationsV2() {
      return shortcutLocationsV2;
   }

   public void setShortcutLocationsV2(Set<InventoryEnums.ShortcutLocations> shortcutLocations) {
      this.shortcutLocationsV2 = shortcutLocations;
   }

   public String getFederatedAccessGroupId() {
      return federatedAccessGroupId;
   }

   public void setFederatedAccessGroupId(String federatedAccessGroupId) {
      this.federatedAccessGroupId = federatedAccessGroupId;
   }

   @Deprecated(since ="8.4")
   @Override
   public List<String> getShortcutLocations() {
      return shortcutLocations;
   }

   @Deprecated(since ="8.4")
   @Override
   public void setShortcutLocations(List<String> shortcutLocations) {
      this.shortcutLocations = shortcutLocations;
   }
}
