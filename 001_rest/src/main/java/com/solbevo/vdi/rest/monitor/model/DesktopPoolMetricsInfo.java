/*
 * Data holder for one desktop pool's metrics: machine count, connected sessions and occupancy. The
 * fields are set and read through plain accessors, and the V2 and V3 subclasses add a load index
 * and more session counts.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Metrics related to desktop pool.")
public class DesktopPoolMetricsInfo {

    @Schema(description = "Unique ID of the desktop pool.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
    private String id;
    /**
     * These counts are primitive ints, so each one reads 0 when never set and can never be null.
     */
    @Schema(description = "Number of machines in the desktop pool.", example = "100")
    private int numMachines;
    @Schema(description = "Number of connected sessions of the desktop pool.", example = "50")
    private int numConnectedSessions;
    /**
     * Which figure goes in depends on the pool's assignment. For a floating pool with 40 connected
     * and 20 disconnected sessions, the schema rule gives 60. The class does not compute this
     * value; it stores what the caller passes.
     */
    @Schema(description = "Occupancy count for the desktop pool.\n"
            + "* For dedicated assignment desktop, it is the number of assigned machine count.\n"
            + "* For floating assignment desktop, it is the summation of the connected and disconnected sessions.", example = "60")
    private int occupancyCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumMachines() {
        return numMachines;
    }

    public void setNumMachines(int numMachines) {
        this.numMachines = numMachines;
    }

    public int getNumConnectedSessions() {
        return numConnectedSessions;
    }

    public void setNumConnectedSessions(int numConnectedSessions) {
        this.numConnectedSessions = numConnectedSessions;
    }

    public int getOccupancyCount() {
        return occupancyCount;
    }

    public void setOccupancyCount(int occupancyCount) {
        this.occupancyCount = occupancyCount;
    }
}
