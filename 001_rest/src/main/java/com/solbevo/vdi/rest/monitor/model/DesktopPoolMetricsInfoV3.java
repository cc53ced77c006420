/*
 * Adds idle and disconnected session counts to the V2 pool metrics. They sit beside the inherited
 * connected session count.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Metrics related to desktop pool.")
public class DesktopPoolMetricsInfoV3 extends DesktopPoolMetricsInfoV2 {
    /**
     * Both new counts are primitive ints, so each reads 0 when never set. Neither is combined with
     * numConnectedSessions or occupancyCount here.
     */
    @Schema(description = "Number of idle sessions of the desktop pool.", example = "50")
    private int numIdleSessions;
    @Schema(description = "Number of disconnected sessions of the desktop pool.", example = "50")
    private int numDisconnectedSessions;

    public int getNumIdleSessions() {
        return numIdleSessions;
    }

    public void setNumIdleSessions(int numIdleSessions) {
        this.numIdleSessions = numIdleSessions;
    }

    public int getNumDisconnectedSessions() {
        return numDisconnectedSessions;
    }

    public void setNumDisconnectedSessions(int numDisconnectedSessions) {
        this.numDisconnectedSessions = numDisconnectedSessions;
    }
}
