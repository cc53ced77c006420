/*
 * Carries one required string, the subscription license data key. The key is treated as opaque
 * text and is only validated as non-blank here.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotBlank;

/**
 * Information to set the subscription license data key.
 */
@Schema(description = "Information to set the subscription license data key.")
public class SubscriptionLicenseDataKeySpec {

    @Schema(description = "The subscription license data key, packed for the key agreement.", required = true)
    @NotBlank(message = "attr.config.data_key.blank")
    private String dataKey;

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }
}
