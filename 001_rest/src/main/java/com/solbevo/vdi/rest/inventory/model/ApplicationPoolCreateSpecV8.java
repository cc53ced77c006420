/*
 * Version 8 application pool creation input, adding the two cloud flags to the version 7 fields.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information required to create an application pool.")
public class ApplicationPoolCreateSpecV8 extends ApplicationPoolCreateSpecV7 {
    /**
     * Both cloud flags are primitive booleans, so, unlike the cloud states update spec, an omitted
     * value becomes false instead of failing validation. No annotation in this class checks how
     * the two flags depend on each other.
     */
    @Schema(
            description = "Indicates whether this application pool is managed by Horizon Cloud Services. "
                    + "This can be true only when the pod is cloud managed. "
                    + "Default value - false.")
    private boolean cloudManaged;

    @Schema(
            description = "Indicates whether this application pool is assigned to a workspace in Horizon Cloud Services. "
                    + "This can be true only when cloud_managed is true. "
                    + "Default value - false.")
    private boolean cloudAssigned;

    public boolean isCloudManaged() {
        return cloudManaged;
    }

    public void setCloudManaged(boolean cloudManaged) {
        this.cloudManaged = cloudManaged;
    }

    public boolean isCloudAssigned() {
        return cloudAssigned;
    }

    public void setCloudAssigned(boolean cloudAssigned) {
        this.cloudAssigned = cloudAssigned;
    }
}
