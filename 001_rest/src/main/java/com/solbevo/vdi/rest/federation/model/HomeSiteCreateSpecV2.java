/*
 * Adds a redirection flag to the home site creation request while inheriting the required site and
 * user or group IDs.
 */
package com.solbevo.vdi.rest.federation.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create a Home Site in the pod federation."
        + "<br>If both Global Desktop Entitlement ID and Global Application Entitlement ID are "
        + "unset, then this site is the global home site.<br>")
public class HomeSiteCreateSpecV2 extends HomeSiteCreateSpec {

    /**
     * Primitive boolean, so a request that omits it leaves redirection use off, as false.
     */
    @Schema(description = "Indicates whether the homesite can be used for redirection",
            example = "false")
    private boolean useHomesiteForRedirection;

    public boolean isUseHomesiteForRedirection() {
        return useHomesiteForRedirection;
    }

    public void setUseHomesiteForRedirection(boolean useHomesiteForRedirection) {
        this.useHomesiteForRedirection = useHomesiteForRedirection;
    }
}
