package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Schema for pod related information.
 * 
 *
 *Unlike PodMonitorInfo, this also provides the timestamp on when last update for the entity was received.
 * 
 */
@Schema(description = "Monitoring information related to a pod.")
public class PodMonitorInfoV2 {

  /**
   * Generic information about the pod.
   */

  @Schema(description = "Unique ID of the pod.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
  private String id;

  /**
   * Same fields as PodMonitorInfo, except that the endpoint list uses the V2 element type. There
   * is no inheritance between the two outer classes.
   */
  @Schema(description = "Display name for the pod.", example = "Cluster-SITE1-POD1")
  private String name;

  @Schema(description = "The Id of the site this pod belongs to.", example = "a5882e23-3bf4-1ba6-c128-e780004f2d1e")
  private String siteId;

   /**
    * The collection of pod endpoints for that pod. Its basically a collection of connection server
    * instances in that pod.
    */
   @Schema(description = "The list of pod endpoints within this pod. An endpoint is basically a connection server in that pod.")
   private List<PodEndPointDataV2> endpoints;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

  public String getSiteId() {
    return siteId;
  }

  public void setSiteId(String siteId) {
    this.siteId = siteId;
  }

  /**
   * The list type is PodEndPointDataV2, so V1 PodEndPointData instances cannot be stored here.
   */
  public List<PodEndPointDataV2> getEndpoints() {
      return endpoints;
   }

  public void setEndpoints(List<PodEndPointDataV2> endpoints) {
    this.endpoints = endpoints;
  }

  /**
   * Inherits every V1 endpoint field and adds only the update timestamp.
   */
  public static class PodEndPointDataV2 extends PodMonitorInfo.PodEndPointData {

    /**
     * Primitive long, so it reads 0 (the epoch) when never set.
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

}
