/*
 * Adds one optional Entra SSO flag to the farm update request, alongside the fields the base
 * update spec holds.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Model class for CPFarmUpdate spec.
 */
@Schema(description = "Information required to update a farm.")
@SuppressWarnings({"unused", "java:S1123", "java:S1133"})
public class CPFarmUpdateSpecV2 extends CPFarmUpdateSpec {
    // Boxed, so it stays null when the request omits the flag. Callers can tell that case apart
    // from an explicit false.
    @Schema(description = "Indicates whether Entra SSO is enabled for the farm",
            example = "true",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean entraSsoEnabled;

    public Boolean isEntraSsoEnabled() {
        return entraSsoEnabled;
    }

    public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
        this.entraSsoEnabled = entraSsoEnabled;
    }
}
