package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Set;

/**
 * Information required to remove associations between an ApplicationIcon and ApplicationPool
 */
public class ApplicationIconRemoveAssociationSpec {
    /**
     * An application icon could be shared by multiple application pools. This is a set of application pool IDs this
     * icon represents.
     */
    @Schema(description = "An application icon could be shared by multiple application pools. This is a set of application pool IDs this"
    + " icon represents.", required = true, example = "[\"855ea6c5-720a-41e1-96f4-958c90e6e424\",\"1453c2a3-e549-4301-af12-d62210d18d54\"]")
    @NotEmpty(message = "attr.inventory.application_pool_ids.empty")
    private Set<String> applicationPoolIds;
    /**
     * Returns the set of application pool IDs this icon represents.
     *
     * @return applicationPoolIds - Set of application pool IDs this icon represents.
     */
    public Set<String> getApplicationPoolIds() {
        // After validation this set is non-null and non-empty; before validation it may be either.
        return this.applicationPoolIds;
    }

    /**
     * Sets the set of application pool IDs this icon represents.
     *
     * @param applicationPoolIds - Set of application pool IDs this icon represents.
     */
    public void setApplicationPoolIds(Set<String> applicationPoolIds) {
        // @NotEmpty rejects a null or empty set only when validation runs; this setter accepts
        // both.
        this.applicationPoolIds = applicationPoolIds;
    }
}
