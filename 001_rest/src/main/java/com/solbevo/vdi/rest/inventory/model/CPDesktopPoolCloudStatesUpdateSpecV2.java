/*
 * Request body that sets a desktop pool's cloud-managed and cloud-assigned flags together; boxed
 * Booleans let an omitted value stay null, so the @NotNull checks reject it with the given message
 * keys.
 */
package com.solbevo.vdi.rest.inventory.model;

import jakarta.validation.constraints.NotNull;

public class CPDesktopPoolCloudStatesUpdateSpecV2 {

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
