/*
 * Holds one Virtual Center's monitoring snapshot for the REST API: its id and name,
 * per-connection-server status, ESX hosts, datastores, a count of desktop pools and farms, and
 * details. The host, datastore and details types come from VirtualCenterMonitorInfo. The nested V2
 * connection-server type extends that class's connection-server type and adds a last-update
 * timestamp. Accessors only store and return values; the @NotBlank rules apply only where Bean
 * Validation runs on the object.
 */
package com.vmware.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.List;

/** Model object for Virtual Center monitoring information. **/
@Schema(description = "Monitoring information related to a Virtual Center")
public class VirtualCenterMonitorInfoV2 {
   
   @Schema(description = "Unique ID of the Virtual Center.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
   @NotBlank
   private String id;
   
   @Schema(description = "Virtual Center server name or IP address.", example = "vc1.example.com")
   @NotBlank
   private String name;
   
   /**
    * The setter keeps the list reference it is given, and the getter returns that same reference,
    * so changes to the caller's list show through here.
    */
   @Schema(description = "Information about the Virtual Center connections from each of the connection servers.")
   private List<VCMonitorConnectionServerV2> connectionServers;
   
   @Schema(description = "Information about the ESX hosts added in the Virtual Center.")
   private List<VirtualCenterMonitorInfo.VCMonitorHost> hosts;
   
   @Schema(description = "Information about the datastores of the Virtual Center.")
   private List<VirtualCenterMonitorInfo.VCMonitorDatastore> datastores;
   
   /**
    * Primitive int, so an object whose count was never set reports 0, the same as a real count of
    * zero.
    */
   @Schema(description = "Number of Desktop Pools And Farms managed by the virtual center")
   private int desktopPoolsAndFarmsCount;
   
   @Schema(description = "Details about the Virtual Center.")
   private VirtualCenterMonitorInfo.VCMonitorDetails details;
   
   public VirtualCenterMonitorInfoV2() {
   }
   
   public String getId() {
      return this.id;
   }
   
   public void setId(String id) {
      this.id = id;
   }
   
   public String getName() {
      return this.name;
   }
   
   public void setName(String name) {
      this.name = name;
   }
   
   public List<VCMonitorConnectionServerV2> getConnectionServers() {
      return this.connectionServers;
   }
   
   public void setConnectionServers(List<VCMonitorConnectionServerV2> connectionServers) {
      this.connectionServers = connectionServers;
   }
   
   public List<VirtualCenterMonitorInfo.VCMonitorHost> getHosts() {
      return this.hosts;
   }
   
   public void setHosts(List<VirtualCenterMonitorInfo.VCMonitorHost> hosts) {
      this.hosts = hosts;
   }
   
   public List<VirtualCenterMonitorInfo.VCMonitorDatastore> getDatastores() {
      return this.datastores;
   }
   
   public void setDatastores(List<VirtualCenterMonitorInfo.VCMonitorDatastore> datastores) {
      this.datastores = datastores;
   }
   
   public VirtualCenterMonitorInfo.VCMonitorDetails getDetails() {
      return this.details;
   }
   
   public void setDetails(VirtualCenterMonitorInfo.VCMonitorDetails details) {
      this.details = details;
   }
   
   public int getDesktopPoolsAndFarmsCount() {
      return desktopPoolsAndFarmsCount;
   }
   
   public void setDesktopPoolsAndFarmsCount(int desktopPoolsAndFarmsCount) {
      this.desktopPoolsAndFarmsCount = desktopPoolsAndFarmsCount;
   }
   
   @Schema(description = "Information about connection to Virtual Center from Connection Server.")
   public static class VCMonitorConnectionServerV2 extends VirtualCenterMonitorInfo.VCMonitorConnectionServer {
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
}
