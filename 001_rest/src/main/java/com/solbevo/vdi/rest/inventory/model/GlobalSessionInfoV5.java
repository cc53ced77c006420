/*
 * Extends the V4 model by splitting the combined desktop-pool-or-farm name into two separate
 * fields, desktopPoolName and farmName. Each has its own text filters and can be sorted on. The
 * inherited combined getter is overridden only to hide it. It still returns the superclass value,
 * but Jackson skips it during serialization and the schema generator leaves it out, so V5 payloads
 * carry only the split fields. Both setters store their values as given, and nothing in this class
 * ties the two fields together, so the caller decides which one to fill.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class,
                           Filter.NotEqualsFilter.class, Filter.ContainsFilter.class, Filter.StartsWithFilter.class, Filter.BetweenFilter.class})
@Schema(description = "Information related to Global Session. <br>Supported Filters : 'And', 'Or', 'Equals', 'NotEquals', 'Contains' and 'StartsWith'."
        + "<br>See the field description to know the filter types it supports.")
public class GlobalSessionInfoV5 extends GlobalSessionInfoV4 {

    // Equals, StartsWith and Contains are declared here. The same three filter types are declared
    // on farmName, so both split fields accept the same filter set.
    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Display name of the desktop pool the session is brokered through. Populated only for desktop-pool sessions; unset for farm (RDS desktop or application) sessions and for direct console access. In v5 the combined 'desktop_pool_or_farm_name' from earlier versions is split into this field and 'farm_name'. \n"
            + "Supported Filters: 'Equals', 'StartsWith', 'Contains'."
            + "\nThis property can be used for sorting.",
            example = "Desktop-Pool-Name")
    private String desktopPoolName;

    @Filterable(filterTypes = {Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class})
    @Sortable
    @Schema(description = "Name of the farm the session is brokered through. Populated only for farm (RDS desktop or application) sessions; unset for desktop-pool sessions and for direct console access. In v5 the combined 'desktop_pool_or_farm_name' from earlier versions is split into this field and 'desktop_pool_name'. \n"
            + "Supported Filters: 'Equals', 'StartsWith', 'Contains'."
            + "\nThis property can be used for sorting.",
            example = "Farm-Name")
    private String farmName;

    // A public no-argument constructor lets Jackson create the object before it fills the fields
    // through the setters.
    public GlobalSessionInfoV5() {
        super();
    }

    public String getDesktopPoolName() {
        return desktopPoolName;
    }

    public void setDesktopPoolName(final String desktopPoolName) {
        this.desktopPoolName = desktopPoolName;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(final String farmName) {
        this.farmName = farmName;
    }

    // Hide the combined desktop_pool_or_farm_name field in V5;
    // the split desktop_pool_name and farm_name fields are exposed instead.
    @JsonIgnore
    @Schema(hidden = true)
    @Override
    public String getDesktopPoolOrFarmName() {
        // Delegating to super keeps the combined value available to Java callers. Only the JSON
        // output and the generated API schema lose the field.
        return super.getDesktopPoolOrFarmName();
    }
}
