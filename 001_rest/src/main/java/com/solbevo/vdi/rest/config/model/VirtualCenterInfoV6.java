/*
 * Adds creation and update timestamps, both epoch milliseconds, to the virtual center model
 * inherited from VirtualCenterInfoV5.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Information related to Virtual Center.
 */
@Schema(description = "Information related to Virtual Center.")
public class VirtualCenterInfoV6 extends VirtualCenterInfoV5 {

    /**
     * A boxed Long, so it can be null when no time is known, unlike a primitive long that would
     * read as 0. The example 1582181947320 is a count of milliseconds since the epoch.
     */
    @Schema(description = "Epoch time in milli seconds, when the Virtual Center was created.", example = "1582181947320")
    private Long createdAt;

    /**
     * Uses the same unit and nullability as createdAt. The class does not require updatedAt to be
     * at least createdAt.
     */
    @Schema(description = "Epoch time in milli seconds, when the Virtual Center was updated.", example = "1582181947320")
    private Long updatedAt;

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
