/*
 * Adds the time of the last status update, in epoch milliseconds, to the base Connection Server
 * monitor record.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Schema(description = "Monitoring information related to Connection Server.")
public class ConnectionServerMonitorInfoV2 extends ConnectionServerMonitorInfo {

    /**
     * Primitive long, so if the time is never set it reads 0 rather than null.
     */
    @Schema(description = "The timestamp in milliseconds when the last update was obtained. "
            + "Measured as epoch time.", example = "1582029025748")
    @Getter
    @Setter
    private long lastUpdatedTimestamp;
}
