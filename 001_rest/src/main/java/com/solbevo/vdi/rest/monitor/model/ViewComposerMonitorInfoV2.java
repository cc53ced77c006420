/*
 * Second version of the View Composer monitor bean. It mirrors ViewComposerMonitorInfo field for
 * field, but it types its connection server list with a subclass that adds a last-update
 * timestamp. The details field reuses the V1 ViewComposerMonitorDetails type unchanged, and the
 * name and port constraints match the V1 class.
 */
package com.solbevo.vdi.rest.monitor.model;

import com.solbevo.vdi.rest.monitor.model.ViewComposerMonitorInfo.ViewComposerMonitorConnectionServer;
import com.solbevo.vdi.rest.monitor.model.ViewComposerMonitorInfo.ViewComposerMonitorDetails;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;

import java.util.List;

/**
 * V2 Model object to keep track of a view composer's monitor information.
 */
@Schema(description = "Monitoring information related to View Composer.")
public class ViewComposerMonitorInfoV2 {

   /**
    * A null, empty or whitespace-only name fails only when a validator runs; the setter accepts
    * it.
    */
   @Schema(description = "View Composer server host name or IP address.", example = "composer1.example.com")
   @NotBlank
   private String name;

   /**
    * Same inclusive 0 to 65535 range as V1; a port that was never set stays 0 and is still valid.
    */
   @Schema(description = "View Composer server port number.", example = "18443")
   @Min(0)
   @Max(65535)
   private int port;

   /**
    * Because the element type is the V2 subclass, V1 ViewComposerMonitorConnectionServer instances
    * cannot be stored here without first being turned into V2 objects.
    */
   @Schema(description = "Information about the View Composer connections from each of the connection servers.")
   private List<ViewComposerMonitorConnectionServerV2> connectionServers;

   @Schema(description = "Details about the View Composer.")
   private ViewComposerMonitorDetails details;

   public ViewComposerMonitorInfoV2() {
   }

   public String getName() {
      return name;
   }

   public void setName(final String name) {
      this.name = name;
   }

   public int getPort() {
      return port;
   }

   public void setPort(final int port) {
      this.port = port;
   }

   public ViewComposerMonitorDetails getDetails() {
      return details;
   }

   public void setDetails(final ViewComposerMonitorDetails details) {
      this.details = details;
   }

   public List<ViewComposerMonitorConnectionServerV2> getConnectionServers() {
      return connectionServers;
   }

   public void setConnectionServers(final List<ViewComposerMonitorConnectionServerV2> connectionServers) {
      this.connectionServers = connectionServers;
   }

   /**
    * V2 Holds the information about the View Composer connection from connection server.
    */
   @Schema(description = "Information about the View Composer connection from connection server.")
   public static class ViewComposerMonitorConnectionServerV2
   extends ViewComposerMonitorConnectionServer {

      /**
       * Counted in milliseconds since the Unix epoch, so the example 1582029025748 is 1582029025
       * seconds; an unset value stays 0, which reads as the epoch itself rather than as missing.
       */
      @Schema(description = "The timestamp in milliseconds when the last update was obtained. Measured as epoch time.", example = "1582029025748")
      private long lastUpdatedTimestamp;

      public ViewComposerMonitorConnectionServerV2(){
      }

      public long getLastUpdatedTimestamp() {
         return lastUpdatedTimestamp;
      }

      public void setLastUpdatedTimestamp(final long lastUpdatedTimestamp) {
         this.lastUpdatedTimestamp = lastUpdatedTimestamp;
      }
   }

}
