/*
 * Adds an isolated-mode flag to the version-6 global application entitlement info. The flag is
 * marked for Equals filtering and for sorting in list queries.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Model class for Global Application Entitlements
 */
@Schema(description = "Information about Global Application Entitlement.")
public class GlobalApplicationEntitlementInfoV7 extends GlobalApplicationEntitlementInfoV6 {
    /**
     * If this mode is enabled, application will launch its own separated application session.
     */
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "If this mode is enabled, application will launch its own separate application session<br>Supported Filters: 'Equals'.\nThis property can be used for sorting.", example = "false")
    @Sortable
    private boolean isolatedMode;

    /**
     * The field is primitive, so an entitlement whose flag was never set reports false, never
     * null, and Equals filters compare against that false.
     */
    public boolean isIsolatedMode() {
        return isolatedMode;
    }

    public void setIsolatedMode(boolean isolatedMode) {
        this.isolatedMode = isolatedMode;
    }
}
