/*
 * Request body for fetching several application icons at once, holding only the list of
 * application pool IDs to look up.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema(description = "Specification for bulk fetching application icons by application pool IDs.")
public class ApplicationIconBulkGetSpec {
    /**
     * NotEmpty rejects both a null and an empty list when the body is validated, but duplicate IDs
     * are not checked here.
     */
    @NotEmpty
    @Schema(
            description = "List of application pool IDs to fetch icons for.",
            example = "[\"855ea6c5-720a-41e1-96f4-958c90e6e424\",\"1453c2a3-e549-4301-af12-d62210d18d54\"]")
    private List<String> applicationPoolIds;

    public List<String> getApplicationPoolIds() {
        return applicationPoolIds;
    }

    public void setApplicationPoolIds(List<String> applicationPoolIds) {
        this.applicationPoolIds = applicationPoolIds;
    }
}
