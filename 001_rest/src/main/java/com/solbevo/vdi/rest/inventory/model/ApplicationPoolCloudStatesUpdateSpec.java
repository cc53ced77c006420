/*
 * Request body that sets both cloud flags of an application pool in a single update.
 */
package com.solbevo.vdi.rest.inventory.model;

import jakarta.validation.constraints.NotNull;

public class ApplicationPoolCloudStatesUpdateSpec {
    /**
     * A wrapper Boolean combined with NotNull makes each flag required, so a missing value fails
     * validation instead of defaulting to false. The message key names which flag was absent.
     */
    @NotNull(message = "attr.inventory.cloud_managed.null")
    private Boolean cloudManaged;

    @NotNull(message = "attr.inventory.cloud_assigned.null")
    private Boolean cloudAssigned;

    public Boolean isCloudManaged() {
        return cloudManaged;
    }

    public void setCloudManaged(Boolean cloudManaged) {
        this.cloudManaged = cloudManaged;
    }

    public Boolean isCloudAssigned() {
        return cloudAssigned;
    }

    public void setCloudAssigned(Boolean cloudAssigned) {
        this.cloudAssigned = cloudAssigned;
    }
}
