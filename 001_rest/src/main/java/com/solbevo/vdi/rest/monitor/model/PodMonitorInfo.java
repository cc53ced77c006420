/*
 * Models the monitoring view of one pod for the REST layer: its id, name and site id, plus a list
 * of PodEndPointData entries describing its endpoints. Each entry carries a URL, an enabled flag,
 * an EndpointStatus and a round trip time. All members are plain accessors, and nothing is
 * derived, defaulted or validated.
 */
package com.solbevo.vdi.rest.monitor.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Schema for pod related information.
 *
 */
@Schema(description = "Monitoring information related to a pod.")
public class PodMonitorInfo {

   /**
    * Generic information about the pod.
    */

   @Schema(description = "Unique ID of the pod.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed50")
   private String id;

   @Schema(description = "Display name for the pod.", example = "Cluster-SITE1-POD1")
   private String name;

   @Schema(description = "The Id of the site this pod belongs to.", example = "a5882e23-3bf4-1ba6-c128-e780004f2d1e")
   private String siteId;

   /**
    * The collection of pod endpoints for that pod. Its basically a collection of connection server instances in that pod.
    */
   @Schema(description = "The list of pod endpoints within this pod. An endpoint is basically a connection server in that pod.")
   private List<PodEndPointData> endpoints;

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
    * Returns the stored list itself, or null if setEndpoints was never called. Changes made
    * through the returned list affect this pod.
    */
   public List<PodEndPointData> getEndpoints() {
      return endpoints;
   }

   /**
    * Keeps the caller's list by reference, so later edits by the caller show up here.
    */
   public void setEndpoints(List<PodEndPointData> endpoints) {
      this.endpoints = endpoints;
   }

   /**
    * Static, so entries can be created without a PodMonitorInfo.
    * PodMonitorInfoV2.PodEndPointDataV2 extends it, so any field or accessor added here also
    * appears in that subclass.
    */
   public static class PodEndPointData {
      @Schema(description = "Unique ID for a pod endpoint.", example = "c5337d77-2bf1-4fa4-b027-c301114f2d1e")
      private String id;

      @Schema(description = "Name for the pod endpoint.", example = "connection-server1.example.com")
      private String name;

      @Schema(description = "The URL for the pod endpoint. This address and special port will be used for inter-pod communication.", example = "https://connection-server1.example.com:8742")
      private String url;

      @Schema(description = "Indicates whether an endpoint is enabled. A disabled endpoint will be excluded from participating inter-pod communication.", example = "true")
      private boolean enabled;

      /**
       * Null until set. EndpointStatus.getValueOf can turn a status string into a value without
       * throwing, mapping unrecognized text to UNCHECKED.
       */
      @Schema(description = "Status of the pod endpoint.", example = "ONLINE")
      private PodMonitorEnums.EndpointStatus status;

      /**
       * Boxed, so it stays null until set and can express an absent measurement. The primitive
       * enabled flag, by contrast, reads false until set.
       */
      @Schema(description = "Round trip time (in milliseconds) for ping request between the local pod endpoint and the remote pod.", example = "1234")
      private Long roundtripTime;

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

      public String getUrl() {
         return url;
      }

      public void setUrl(String url) {
         this.url = url;
      }

      public boolean isEnabled() {
         return enabled;
      }

      public void setEnabled(boolean enabled) {
         this.enabled = enabled;
      }

      public PodMonitorEnums.EndpointStatus getStatus() {
         return status;
      }

      public void setStatus(PodMonitorEnums.EndpointStatus status) {
         this.status = status;
      }

      public Long getRoundtripTime() {
         return roundtripTime;
      }

      public void setRoundtripTime(Long roundtripTime) {
         this.roundtripTime = roundtripTime;
      }
   }
}
