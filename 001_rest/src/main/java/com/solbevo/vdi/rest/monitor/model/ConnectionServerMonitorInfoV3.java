/*
 * Adds three counters of unrecognized requests to the V2 record. It keeps every inherited field
 * and the last-update timestamp.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Schema(description = "Monitoring information related to Connection Server.")
public class ConnectionServerMonitorInfoV3 extends ConnectionServerMonitorInfoV2 {
    @Getter
    @Setter
    @Schema(description = "Number of unrecognized PCoIP secure gateway requests.", example = "3")
    private int unrecognizedPcoipRequestsCount;

    @Getter
    @Setter
    @Schema(description = "Number of unrecognized tunnel requests.", example = "4")
    private int unrecognizedTunnelRequestsCount;

    @Getter
    @Setter
    @Schema(description = "Number of unrecognized XML API requests.", example = "5")
    private int unrecognizedXMLApiRequestsCount;
}
