/*
 * Extends the gateway monitoring bean with the time of the last update and keeps every
 * GatewayMonitorInfo property.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Model representing Monitoring information related to Gateway registered in the environment.
 */

@Schema(description = "Monitoring information related to Gateways registered in the environment.")
public class GatewayMonitorInfoV2 extends GatewayMonitorInfo {

    /**
     * Epoch milliseconds held in a primitive long, so an unset value reads as 0, which is the
     * epoch itself.
     */
    @Schema(description = "The timestamp in milliseconds when the last update was obtained. "
            + "Measured as epoch time.", example = "1582029025748")
    private long lastUpdatedTimestamp;

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

}
