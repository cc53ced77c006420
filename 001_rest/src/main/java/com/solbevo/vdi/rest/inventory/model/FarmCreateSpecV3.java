/*
 * Extends the V2 farm create request with compute profile sizing for provisioning, a session
 * timeout policy and two RDSH login thresholds. Field initializers pre-build the session and load
 * balancer settings, so their getters return objects even when the body omits them, and @Valid
 * then checks those defaults too. As in V2, each redeclared field pairs with a covariant getter
 * override, so callers holding base-type references see the V3 objects. Provisioning settings are
 * required only under the VcenterValidation group.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.utils.ValidationGroups;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to create a farm.")
public class FarmCreateSpecV3 extends FarmCreateSpecV2 {

    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
    @Valid
    private FarmAutomatedSettingsV3 automatedFarmSettings;

    @Schema(description = "Session related settings for the Farm.")
    @Valid
    private FarmSessionSettingsV2 sessionSettings = new FarmSessionSettingsV2();

    @Schema(description = "RDSH load balancer settings for the farm. This is required if use_custom_script_for_load_balancing is false.")
    @Valid
    private RDSHLoadBalancerSettingsV2 loadBalancerSettings = new RDSHLoadBalancerSettingsV2();

    @Override
    public FarmAutomatedSettingsV3 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    public void setAutomatedFarmSettings(FarmAutomatedSettingsV3 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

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

    @Schema(description = "Settings for Automated farm.", name = "FarmAutomatedSettingsCreateSpecV3")
    public static class FarmAutomatedSettingsV3 extends FarmAutomatedSettingsV2 {

        @Schema(required = true,description = "Virtual center entities used for provisioning.")
        @Valid
        @NotNull(groups = ValidationGroups.VcenterValidation.class, message = "attr.inventory.provisioning_settings.null")
        private FarmProvisioningSettingsV2 provisioningSettings;

        @Override
        public FarmProvisioningSettingsV2 getProvisioningSettings() {
            return provisioningSettings;
        }

        public void setProvisioningSettings(FarmProvisioningSettingsV2 provisioningSettings) {
            this.provisioningSettings = provisioningSettings;
        }
    }

    @Schema(description = "Virtual center provisioning settings for the farm.", name = "FarmProvisioningSettingsCreateSpecV2")
    public static class FarmProvisioningSettingsV2 extends FarmProvisioningSettings{

        @Schema(description = "Indicates the number of cores per socket for the CPU in the compute profile to be configured on clones.\n" +
                "If set, both compute_profile_num_cpus and compute_profile_ram_mb need to be set. ", example = "1")
        @Min(value = 1, message = "attr.inventory.compute_profile_num_cores_per_socket.min.error")
        private Integer computeProfileNumCoresPerSocket;

        @Schema(description = "Indicates the number of CPUs in the compute profile to be configured on clones.\n" +
                "If set, this must be a multiple of compute_profile_num_cores_per_socket.", example = "4")
        @Min(value = 1, message = "attr.inventory.compute_profile_num_cpus.min.error")
        private Integer computeProfileNumCpus;

        @Schema(description = "Indicates the RAM in MB in the compute profile to be configured on clones.", example = "4096")
        @Min(value = 1024, message = "attr.inventory.compute_profile_ram_mb.min.error")
        private Integer computeProfileRamMb;

        public Integer getComputeProfileNumCoresPerSocket() {
            return computeProfileNumCoresPerSocket;
        }

        public void setComputeProfileNumCoresPerSocket(Integer computeProfileNumCoresPerSocket) {
            this.computeProfileNumCoresPerSocket = computeProfileNumCoresPerSocket;
        }

        public Integer getComputeProfileNumCpus() {
            return computeProfileNumCpus;
        }

        public void setComputeProfileNumCpus(Integer computeProfileNumCpus) {
            this.computeProfileNumCpus = computeProfileNumCpus;
        }

        public Integer getComputeProfileRamMb() {
            return computeProfileRamMb;
        }

        public void setComputeProfileRamMb(Integer computeProfileRamMb) {
            this.computeProfileRamMb = computeProfileRamMb;
        }
    }

    @Schema(description = "Session settings related to the Farm.", name = "FarmSessionSettingsCreateSpecV2")
    public static class FarmSessionSettingsV2 extends FarmSessionSettings {
        @Schema(description = "Specifies the session timeout policy for the applications published from the Farm. This policy indicates whether the launched application session is a forever application session or not. Default value is DEFAULT.", example = "DEFAULT")
        private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy = InventoryEnums.SessionTimeoutPolicy.DEFAULT;

        public InventoryEnums.SessionTimeoutPolicy getSessionTimeoutPolicy() {
            return sessionTimeoutPolicy;
        }

        public void setSessionTimeoutPolicy(InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy) {
            this.sessionTimeoutPolicy = sessionTimeoutPolicy;
        }
    }

    @Schema(description = "RDSH load balancer settings for the farm.", name = "RDSHLoadBalancerSettingsCreateSpecV2")
    public static class RDSHLoadBalancerSettingsV2 extends RDSHLoadBalancerSettings {

        @Schema(description = "Represents the maximum number of sessions that can concurrently log into each RDSH agent machine in the farm, exempting reconnecting sessions. By default, this threshold is disabled and does not deny session logins. Default value is 0.", example = "10")
        @Min(value = 0, message = "attr.inventory.farm.connecting_session_threshold.min.error")
        @Max(value = 150, message = "attr.inventory.farm.connecting_session_threshold.max.error")
        private int connectingSessionThreshold;

        @Schema(description = "Represents the minimum load index at which each RDSH agent machine in the farm will start denying session logins, exempting reconnecting sessions. By default, this threshold is disabled and does not deny session logins. Default value is 0.", example = "20")
        @Min(value = 0, message = "attr.inventory.farm.load_index_threshold.min.error")
        @Max(value = 100, message = "attr.inventory.farm.load_index_threshold.max.error")
        private int loadIndexThreshold;

        public int getConnectingSessionThreshold() {
            return connectingSessionThreshold;
        }

        public void setConnectingSessionThreshold(int connectingSessionThreshold) {
            this.connectingSessionThreshold = connectingSessionThreshold;
        }

        public int getLoadIndexThreshold() {
            return loadIndexThreshold;
        }

        public void setLoadIndexThreshold(int loadIndexThreshold) {
            this.loadIndexThreshold = loadIndexThreshold;
        }
    }
}
