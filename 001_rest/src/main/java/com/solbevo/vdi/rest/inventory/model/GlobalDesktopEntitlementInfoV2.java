/*
 * Extends the entitlement information model with a federated access group ID and a set of enum
 * shortcut locations. As in the V2 create input, it hides the inherited shortcutLocations list
 * behind its own @JsonIgnore field. It routes the overridden accessors to that field, so the list
 * form drops out of JSON.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

@Schema(description = "Information about Global Desktop Entitlement.")
public class GlobalDesktopEntitlementInfoV2 extends GlobalDesktopEntitlementInfo {

    @JsonIgnore
    private List<String> shortcutLocations;

    @Schema(description = "This represents id of the federated access group associated with "
            + "the global desktop entitlement.", example = "855ea6c5-720a-41e1-96f4-958c90e6e424")
    private String federatedAccessGroupId;

    /**
     * A Set of enum values, so duplicates cannot occur; it is null until set.
     */
    @Schema(description = "Locations of the category folder in the user's OS containing a shortcut to "
            + "the desktop.\n", example = "[\"DESKTOP\"]")
    private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

    public String getFederatedAccessGroupId() {
        return federatedAccessGroupId;
    }

    public void setFederatedAccessGroupId(String federatedAccessGroupId) {
        this.federatedAccessGroupId = federatedAccessGroupId;
    }

    public Set<InventoryEnums.ShortcutLocations> getShortcutLocationsV2() {
        return shortcutLocationsV2;
    }

    public void setShortcutLocationsV2(Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2) {
        this.shortcutLocationsV2 = shortcutLocationsV2;
    }

    /**
     * Both overrides read and write only this class's field.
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
