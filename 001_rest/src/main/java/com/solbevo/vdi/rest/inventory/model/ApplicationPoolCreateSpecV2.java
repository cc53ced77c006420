package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information required to create an application pool
 * 
 */
@Schema(description = "Information required to create an application pool.")
public class ApplicationPoolCreateSpecV2 extends ApplicationPoolCreateSpec {
    /**
     * Indicates whether the application pool is cloud brokered.
     */
    @Schema(description = "Indicates whether the application pool is cloud brokered. Default value is false."
            + "<br>", example = "false")
    private boolean cloudBrokered;

    /**
     * isCloudBrokered
     * @return bool
     */
    public boolean isCloudBrokered() {
        // A primitive boolean, so leaving it out of a request gives false.
        return cloudBrokered;
    }

    /**
     * setCloudBrokered
     * @param cloudBrokered boolean
     */
    public void setCloudBrokered(boolean cloudBrokered) {
        this.cloudBrokered = cloudBrokered;
    }
}
