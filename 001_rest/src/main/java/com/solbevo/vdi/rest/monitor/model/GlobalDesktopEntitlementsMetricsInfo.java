/*
 * Holds capacity and usage figures for one global desktop entitlement as a mutable bean: its ID,
 * local machine capacity, occupancy count and connected sessions. All three counts are primitive
 * ints, so unset values read as 0. Nothing here checks the counts against each other or against
 * negative values.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Model representing metrics related to global desktop entitlements.
 */

@Schema(description = "Metrics related to global desktop entitlements")
public class GlobalDesktopEntitlementsMetricsInfo {

   @Schema(description = "Unique ID of the global desktop entitlement.", example = "6f93b3a5-e7d0-4ad6-a1e3-48268dd1ed80")
   private String id;

   @Schema(description = "Number of machines in each local desktop pools belongs to the Global Desktop Entitlement.", example = "10")
   private int localCapacity;

   /**
    * Stored as supplied; the dedicated-versus-floating rule in the schema is applied by whatever
    * computes the value, not by this class. For example, a floating pool with 25 connected and 5
    * disconnected sessions would give 30.
    */
   @Schema(description = "Occupancy count for the desktop pools belongs to the Global Desktop Entitlement.\n"
         + "* For dedicated assignment desktop pool, it is the number of assigned machine count.\n"
         + "* For floating assignment desktop pool, it is the summation of the connected and disconnected sessions.", example = "80")
   private int localOccupancyCount;

   @Schema(description = "Number of connected sessions in local desktop pools belongs to the Global Desktop Entitlement.", example = "30")
   private int localConnectedSessions;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public int getLocalCapacity() {
      return localCapacity;
   }

   public void setLocalCapacity(int localCapacity) {
      this.localCapacity = localCapacity;
   }

   public int getLocalOccupancyCount() {
      return localOccupancyCount;
   }

   public void setLocalOccupancyCount(int localOccupancyCount) {
      this.localOccupancyCount = localOccupancyCount;
   }

   public int getLocalConnectedSessions() {
      return localConnectedSessions;
   }

   public void setLocalConnectedSessions(int localConnectedSessions) {
      this.localConnectedSessions = localConnectedSessions;
   }

}
