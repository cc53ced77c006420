/*
 * Third revision of the farm update body. It inherits everything from V2 and adds session settings
 * and load-balancer settings, both typed as V2 nested classes. Both fields carry @NotNull and
 * @Valid, so validating a V3 spec fails when either is absent. When both are present, validation
 * goes on to check the timeout policy and the two RDSH thresholds. The getters override the
 * parent's with covariant returns, so code holding a parent-typed reference reaches these fields
 * through dynamic dispatch.
 */
package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update a farm.")
public class FarmUpdateSpecV3 extends FarmUpdateSpecV2 {
   @Schema(description = "Session related settings for the Farm.", required = true)
   @Valid
   @NotNull(message = "attr.inventory.session_settings.null")
   private FarmSessionSettingsV2 sessionSettings;

   @Schema(description = "RDSH load balancer settings for the farm.", required = true)
   @Valid
   @NotNull(message = "attr.inventory.farm.load_balancer_settings.null")
   private RDSHLoadBalancerSettingsV2 loadBalancerSettings;

   @Override
   public FarmSessionSettingsV2 getSessionSettings() {
      return sessionSettings;
   }

   public void setSessionSettings(FarmSessionSettingsV2 sessionSettings) {
      this.sessionSettings = sessionSettings;
   }

   @Override
   public RDSHLoadBalancerSettingsV2 getLoadBalancerSettings() {
      return loadBalancerSettings;
   }

   public void setLoadBalancerSettings(RDSHLoadBalancerSettingsV2 loadBalancerSettings) {
      this.loadBalancerSettings = loadBalancerSettings;
   }

   @Schema(description = "Session settings related to the Farm.", name = "FarmSessionSettingsUpdateSpecV2")
   public static class FarmSessionSettingsV2 extends FarmSessionSettings {
      /**
       * Null is rejected in the default group, and any enum constant is accepted.
       */
      @Schema(description = "Specifies the session timeout policy for the applications published from the Farm. This policy indicates whether the launched application session is a forever application session or not.", example = "DEFAULT", required = true)
      @NotNull(message = "attr.inventory.farm.session_timeout_policy.null")
      private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy;

      public InventoryEnums.SessionTimeoutPolicy getSessionTimeoutPolicy() {
         return sessionTimeoutPolicy;
      }

      public void setSessionTimeoutPolicy(InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy) {
         this.sessionTimeoutPolicy = sessionTimeoutPolicy;
      }
   }

   @Schema(description = "RDSH load balancer settings for the farm.", name = "RDSHLoadBalancerSettingsUpdateSpecV2")
   public static class RDSHLoadBalancerSettingsV2 extends RDSHLoadBalancerSettings {
      @Schema(description = "Represents the maximum number of sessions that can concurrently log into each RDSH agent machine in the farm, exempting reconnecting sessions.", example = "10", required = true)
      @Min(value = 0, message = "attr.inventory.farm.connecting_session_threshold.min.error")
      @Max(value = 150, message = "attr.inventory.farm.connecting_session_threshold.max.error")
      @NotNull(message = "attr.inventory.farm.connecting_session_threshold.null")
      private Integer connectingSessionThreshold;

      @Schema(description = "Represents the minimum load index at which each RDSH agent machine in the farm will start denying session logins, exempting reconnecting sessions.", example = "20", required = true)
      @Min(value = 0, message = "attr.inventory.farm.load_index_threshold.min.error")
      @Max(value = 100, message = "attr.inventory.farm.load_index_threshold.max.error")
      @NotNull(message = "attr.inventory.farm.load_index_threshold.null")
      private Integer loadIndexThreshold;

      public Integer getConnectingSessionThreshold() {
         return connectingSessionThreshold;
      }

      public void setConnectingSessionThreshold(Integer connectingSessionThreshold) {
         this.connectingSessionThreshold = connectingSessionThreshold;
      }


      public Integer getLoadIndexThreshold() {
         return loadIndexThreshold;
      }

      public void setLoadIndexThreshold(Integer loadIndexThreshold) {
         this.loadIndexThreshold = loadIndexThreshold;
      }
   }
}
