/*
 * Extends the summary with a federated access group id and replaces the string list of shortcut
 * locations with a set of enum values. A private field named shortcutLocations, marked
 * @JsonIgnore, shares its name with the parent's property so that the older string list stays out
 * of JSON. The inherited accessors still work on the parent's own field.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

@FilterMask(
        filterMasks = {
                Filter.AndFilter.class, Filter.OrFilter.class,
                Filter.EqualsFilter.class,
                Filter.StartsWithFilter.class, Filter.ContainsFilter.class, Filter.EndsWithFilter.class
        }
)
@Schema(
        description = "Summary Information about Global Desktop Entitlement. <br>" +
                "Supported Filters : 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>" +
                "See the field description to know the filter types it supports."
)
public class GlobalDesktopEntitlementSummaryV2 extends GlobalDesktopEntitlementSummary {
    // Nothing here reads or writes this field. It exists only to carry @JsonIgnore for the
    // inherited shortcutLocations property, and removing it would let that list be serialized
    // again.
    @JsonIgnore
    private List<String> shortcutLocations;

    // Equals is the only listed filter, and there is no @Sortable. The value is an id string that
    // stays null until set.
    @Filterable(
        filterTypes = Filter.EqualsFilter.class
    )

    @Schema(
        description = "This represents id of the federated access group associated with the global desktop"
                + " entitlement.<br> Supported Filters: 'Equals'.",
            example = "855ea6c5-720a-41e1-96f4-958c90e6e424"
    )
    private String federatedAccessGroupId;

    // Held in a Set, so a location added twice is kept once, unlike the parent's list.
    @Schema(
            description = "Locations of the category folder in the user's OS containing a shortcut to the desktop.\n",
            example = "[\"DESKTOP\"]"
    )
    private Set<InventoryEnums.ShortcutLocations> shortcutLocationsV2;

    public GlobalDesktopEntitlementSummaryV2() {
    }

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
}
