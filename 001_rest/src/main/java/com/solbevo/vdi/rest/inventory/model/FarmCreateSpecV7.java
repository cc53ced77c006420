/*
 * Request body model that adds an Entra SSO flag and swaps in RDSH load balancer settings that
 * carry a load-index switch. The spec starts with a default RDSHLoadBalancerSettingsV3, so its
 * getter returns a non-null object unless the setter is given null.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to create a farm.")
public class FarmCreateSpecV7 extends FarmCreateSpecV6 {

    /**
     * Boxed Boolean, so it has three states: true, false, or null when the request leaves it out.
     */
    @Schema(description = "Indicates whether Entra SSO is enabled for the farm",
            example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean entraSsoEnabled;

    public Boolean isEntraSsoEnabled() {
        return this.entraSsoEnabled;
    }

    public void setEntraSsoEnabled(Boolean entraSsoEnabled) {
        this.entraSsoEnabled = entraSsoEnabled;
    }

    @Valid
    @Schema(description =
            "RDSH load balancer settings for the farm. This is required if use_custom_script_for_load_balancing is false.")
    private RDSHLoadBalancerSettingsV3 loadBalancerSettings = new RDSHLoadBalancerSettingsV3();

    @Override
    public RDSHLoadBalancerSettingsV3 getLoadBalancerSettings() {
        return loadBalancerSettings;
    }

    public void setLoadBalancerSettings(RDSHLoadBalancerSettingsV3 loadBalancerSettings) {
        this.loadBalancerSettings = loadBalancerSettings;
    }

    /**
     * RDSH Machine Load Balancer Settings V3.
     */
    @Schema(
            name = "RDSHLoadBalancerSettingsCreateSpecV3",
            description = "RDSH load balancer settings for the farm.")
    public static class RDSHLoadBalancerSettingsV3 extends
            FarmCreateSpecV3.RDSHLoadBalancerSettingsV2 {
        /**
         * Primitive that defaults to true, so an omitted settings object and an omitted field both
         * leave load-index balancing enabled.
         */
        @Schema(description = "Indicates if load index based load balancing is enabled. Default value is true.")
        private boolean loadIndexLbEnabled = true;

        public boolean isLoadIndexLbEnabled() {
            return loadIndexLbEnabled;
        }

        public void setLoadIndexLbEnabled(boolean loadIndexLbEnabled) {
            this.loadIndexLbEnabled = loadIndexLbEnabled;
        }
    }

}
