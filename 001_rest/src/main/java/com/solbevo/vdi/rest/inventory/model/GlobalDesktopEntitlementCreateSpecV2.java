/*
 * Extends the create input with a required federated access group ID and a set of enum shortcut
 * locations. It declares its own private shortcutLocations field, hiding the parent's, and
 * overrides the inherited list accessors to use that field. As a result, calls through those
 * accessors never touch the parent's field. The @JsonIgnore on the hidden field removes the list
 * property from JSON handling.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.List;
import java.util.Set;

@Schema(description = "Information required to create Global Desktop Entitlement.")
public class GlobalDesktopEntitlementCreateSpecV2 extends GlobalDesktopEntitlementCreateSpec {

    @Schema(description = "ID of the federated access group with which the global desktop entitlement is to be associated. "
            + "They can also be used for delegated administration.", required = true,
            example = "310927ee-1195-44c3-b877-5b194b4b4ea8")
    @NotBlank(message = "attr.inventory.federated_access_group_id.blank")
    private String federatedAccessGroupId;

    /**
     * A Set, so repeated locations collapse to one entry. No constraint ties it to
     * categoryFolderName.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to the desktop. This property is required if category_folder_name is set.", example = "[\"DESKTOP\"]")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

    @JsonIgnore
    private List<String> shortcutLocations;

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

    /**
     * Reads this class's hidden field rather than the one declared in the parent.
     */
    @Override
    @Deprecated(since = "8.4")
    public List<String> getShortcutLocations() {
        return shortcutLocations;
    }

    @Override
    @Deprecated(since = "8.4")
    public void setShortcutLocations(List<String> shortcutLocations) {
        this.shortcutLocations = shortcutLocations;
    }

}
