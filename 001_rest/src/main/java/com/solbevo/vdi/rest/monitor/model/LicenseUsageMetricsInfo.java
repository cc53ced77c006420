/*
 * Holds license usage numbers for the monitoring REST model as two snapshots of the same shape:
 * one for current usage and one for the highest usage recorded. The nested class carries the
 * counters along with their OpenAPI schema descriptions and examples, and the outer class only
 * holds the two snapshot references. Callers fill each snapshot through its setters and then
 * attach it with setCurrentUsage or setHighestUsage. Nothing is computed or checked here, so every
 * count is stored exactly as given, negatives included.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Metrics related to current and highest historical usage numbers of the product license")
public class LicenseUsageMetricsInfo {

   /**
    * Static nested, so a snapshot can be created without an outer instance. The same type serves
    * both the current and the highest figures, so adding a counter here adds it to both.
    */
   public static class UsageStatisticsLicensingMetrics {
      @Schema(description = "Concurrent connection user count.", example = "10")
      private int totalConcurrentConnections;

      /**
       * Boxed, unlike the other counters, so it can be null when no named-user figure was set.
       * Each int counter reads as 0 until its setter is called.
       */
      @Schema(description = "Number of unique users that have accessed the Horizon environment since the Horizon deployment was first configured or since the last Named Users Count reset.", example = "8")
      private Integer totalNamedUsers;

      @Schema(description = "Number of connected sessions.", example = "2")
      private int totalConcurrentSessions;

      @Schema(description = "Number of concurrent sessions for full clone virtual machines.", example = "5")
      private int concurrentFullVmSessions;

      @Schema(description = "Number of concurrent sessions for unmanaged machines.", example = "7")
      private int concurrentUnmanagedVmSessions;

      @Schema(description = "Number of concurrent application sessions.", example = "5")
      private int concurrentApplicationSessions;

      @Schema(description = "Number of sessions where a session owner has invited one or more users for session collaboration.", example = "9")
      private int concurrentCollaborativeSessions;

      @Schema(description = "Total number of users that are connected to a collaborative session, including the session owner and any collaborators.", example = "3")
      private int totalCollaborators;


      public int getTotalConcurrentConnections() {
         return totalConcurrentConnections;
      }

      public void setTotalConcurrentConnections(int totalConcurrentConnections) {
         this.totalConcurrentConnections = totalConcurrentConnections;
      }

      /**
       * This can return null, either because the value was never set or because null was passed to
       * the setter. Unboxing that null into an int throws NullPointerException.
       */
      public Integer getTotalNamedUsers() {
         return totalNamedUsers;
      }

      public void setTotalNamedUsers(Integer totalNamedUsers) {
         this.totalNamedUsers = totalNamedUsers;
      }

      public int getTotalConcurrentSessions() {
         return totalConcurrentSessions;
      }

      public void setTotalConcurrentSessions(int totalConcurrentSessions) {
         this.totalConcurrentSessions = totalConcurrentSessions;
      }

      public int getConcurrentFullVmSessions() {
         return concurrentFullVmSessions;
      }

      public void setConcurrentFullVmSessions(int concurrentFullVmSessions) {
         this.concurrentFullVmSessions = concurrentFullVmSessions;
      }

      public int getConcurrentUnmanagedVmSessions() {
         return concurrentUnmanagedVmSessions;
      }

      public void setConcurrentUnmanagedVmSessions(int concurrentUnmanagedVmSessions) {
         this.concurrentUnmanagedVmSessions = concurrentUnmanagedVmSessions;
      }

      public int getConcurrentApplicationSessions() {
         return concurrentApplicationSessions;
      }

      public void setConcurrentApplicationSessions(int concurrentApplicationSessions) {
         this.concurrentApplicationSessions = concurrentApplicationSessions;
      }

      public int getConcurrentCollaborativeSessions() {
         return concurrentCollaborativeSessions;
      }

      public void setConcurrentCollaborativeSessions(int concurrentCollaborativeSessions) {
         this.concurrentCollaborativeSessions = concurrentCollaborativeSessions;
      }

      public int getTotalCollaborators() {
         return totalCollaborators;
      }

      public void setTotalCollaborators(int totalCollaborators) {
         this.totalCollaborators = totalCollaborators;
      }
   }

   /**
    * Neither snapshot has a default object, so both fields stay null until set. Readers of
    * getCurrentUsage or getHighestUsage must allow for null.
    */
   private UsageStatisticsLicensingMetrics currentUsage;

   private UsageStatisticsLicensingMetrics highestUsage;

   /**
    * Returns the stored reference itself, so setting a counter on the returned object changes this
    * instance.
    */
   public UsageStatisticsLicensingMetrics getCurrentUsage() {
      return currentUsage;
   }

   public void setCurrentUsage(UsageStatisticsLicensingMetrics currentUsage) {
      this.currentUsage = currentUsage;
   }

   public UsageStatisticsLicensingMetrics getHighestUsage() {
      return highestUsage;
   }

   public void setHighestUsage(UsageStatisticsLicensingMetrics highestUsage) {
      this.highestUsage = highestUsage;
   }

}
