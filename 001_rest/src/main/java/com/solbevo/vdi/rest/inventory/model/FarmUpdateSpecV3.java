package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

/**
 * Represents the information required to update a farm.
 */
@Schema(description = "Information required to update a farm.")
public class FarmUpdateSpecV3 extends FarmUpdateSpecV2 {

    /**
     * Session related settings for the Farm.
     */
    @Valid
    @Schema(description = "Session related settings for the Farm.", required = true)
    @NotNull(message = "attr.inventory.session_settings.null")
    private FarmSessionSettingsV2 sessionSettings;

    /**
     * The load balancer settings for the farm.
     */
    @Valid
    @Schema(description = "RDSH load balancer settings for the farm.", required = true)
    private RDSHLoadBalancerSettingsV2 loadBalancerSettings;

    /**
     * Required and validated in depth; overriding the getter returns the V2 session settings with
     * the timeout policy.
     */
    @Override
    public FarmSessionSettingsV2 getSessionSettings() {
        return sessionSettings;
    }

    /**
     * @param sessionSettings The session related settings for the Farm.
     */
    public void setSessionSettings(FarmSessionSettingsV2 sessionSettings) {
        this.sessionSettings = sessionSettings;
    }

    /**
     * Marked required in the schema but carries no NotNull, so a null value passes validation and
     * nested checks are skipped.
     */
    @Override
    public RDSHLoadBalancerSettingsV2 getLoadBalancerSettings() {
        return loadBalancerSettings;
    }

    /**
     * @param loadBalancerSettings the RDSH load balancer settings for the farm.
     */
    public void setLoadBalancerSettings(RDSHLoadBalancerSettingsV2 loadBalancerSettings) {
        this.loadBalancerSettings = loadBalancerSettings;
    }

    /**
     * Holds session settings for the farm.
     */
    @Schema(description = "Session settings related to the Farm.",
            name = "FarmSessionSettingsUpdateSpecV2")
    public static class FarmSessionSettingsV2 extends FarmSessionSettings {

        /**
         *  Specifies the session timeout policy for the applications published from the Farm.
         */
        @Schema(description = "Specifies the session timeout policy for the applications "
            + "published from the Farm. This policy indicates whether the launched application "
            + "session is a forever application session or not.",
            required = true, example = "DEFAULT")
        @NotNull(message = "attr.inventory.farm.session_timeout_policy.null")
        private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy;

        /**
         * Required; null fails validation with the farm session timeout key.
         */
        public InventoryEnums.SessionTimeoutPolicy getSessionTimeoutPolicy() {
            return sessionTimeoutPolicy;
        }

        public void setSessionTimeoutPolicy(InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy) {
            this.sessionTimeoutPolicy = sessionTimeoutPolicy;
        }
    }

    /**
     * Holds settings for RDSH load balancing on the farm.
     */
    @Schema(description = "RDSH load balancer settings for the farm.",
      name = "RDSHLoadBalancerSettingsUpdateSpecV2")
    public static class RDSHLoadBalancerSettingsV2 extends RDSHLoadBalancerSettings {

        /**
         * Maximum number of sessions that can concurrently log into each RDSH machine in the farm.
         */
        @Schema(description = "Represents the maximum number of sessions "
          + "that can concurrently log into each RDSH agent machine in the farm, "
          + "exempting reconnecting sessions.",
          required = true, example = "10")
        @Min(value = 0, message = "attr.inventory.farm.connecting_session_threshold.min.error")
        @Max(value = 150, message = "attr.inventory.farm.connecting_session_threshold.max.error")
        @NotNull(message = "attr.inventory.farm.connecting_session_threshold.null")
        private Integer connectingSessionThreshold;

        /**
         * Minimum load index at which each RDSH agent machine in the farm will start denying session logins.
         */
        @Schema(description = "Represents the minimum load index at which each RDSH agent machine in the farm"
          + " will start denying session logins, exempting reconnecting sessions.",
          required = true, example = "20")
        @Min(value = 0, message = "attr.inventory.farm.load_index_threshold.min.error")
        @Max(value = 100, message = "attr.inventory.farm.load_index_threshold.max.error")
        @NotNull(message = "attr.inventory.farm.load_index_threshold.null")
        private Integer loadIndexThreshold;

        /**
         * Accepts 0 through 150 and must not be null; reconnecting sessions are not counted
         * against it.
         */
        public Integer getConnectingSessionThreshold() {
            return connectingSessionThreshold;
        }
        /**
         * @param connectingSessionThreshold the connecting session threshold.
         */
        public void setConnectingSessionThreshold(Integer connectingSessionThreshold) {
            this.connectingSessionThreshold = connectingSessionThreshold;
        }

        /**
         * Accepts 0 through 100 and must not be null; at this load index a machine starts refusing
         * new logins but not reconnects.
         */
        public Integer getLoadIndexThreshold() {
            return loadIndexThreshold;
        }
        /**
         * @param loadIndexThreshold the load index threshold.
         */
        public void setLoadIndexThreshold(Integer loadIndexThreshold) {
            this.loadIndexThreshold = loadIndexThreshold;
        }
    }

}
