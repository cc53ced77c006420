/*
 * Extends CapacityProviderInfo with one flag telling whether provider account credentials are
 * stored.
 */
package com.solbevo.vdi.rest.external.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to a Capacity Provider.")
public class CapacityProviderInfoV2 extends CapacityProviderInfo {

    /**
     * A primitive boolean, so it reads false when never set rather than null.
     */
    @Schema(description = "Whether credentials of the provider account are stored.", example = "true")
    private boolean hasProviderCredentials;

    public boolean getHasProviderCredentials() {
        return hasProviderCredentials;
    }

    public void setHasProviderCredentials(boolean hasProviderCredentials) {
        this.hasProviderCredentials = hasProviderCredentials;
    }
}
