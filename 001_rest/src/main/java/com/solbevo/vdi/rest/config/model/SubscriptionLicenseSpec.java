/*
 * Carries one required string, the packed subscription license payload. The payload is only
 * checked for being non-blank before use elsewhere.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotBlank;

/**
 * Information to set a subscription license.
 */
@Schema(description = "Information to set a subscription license.")
public class SubscriptionLicenseSpec {

    /**
     * A null, empty or whitespace-only payload fails validation with the attr.config.payload.blank
     * key. Its content is stored as given.
     */
    @Schema(description = "The subscription license payload, packed for the key agreement.", required = true)
    @NotBlank(message = "attr.config.payload.blank")
    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
