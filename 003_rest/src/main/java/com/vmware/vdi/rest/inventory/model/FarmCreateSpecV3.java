package com.vmware.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

/**
 * Redeclares automated, session and load balancer settings with V3 types; each shadows the parent
 * field of the same name.
 */
@Schema(description = "Information required to create a farm.")
public class FarmCreateSpecV3 extends FarmCreateSpecV2 {
   /**
    * Settings for Automated farm.
    */
   @Schema(description = "Settings for Automated farm."
         + " This is required if type is set to AUTOMATED.")
   @Valid
   private FarmAutomatedSettingsV3 automatedFarmSettings;

   /**
    * Session settings applicable to the published applications from Farm
    */
   @Schema(description = "Session related settings for the Farm.")
   @Valid
   private FarmSessionSettingsV2 sessionSettings;

   /**
    * RDSH Load balancer setting for Farm
    */
   @Schema(description = "RDSH load balancer settings for the farm. "
         + "This is required if use_custom_script_for_load_balancing is false.")
   @Valid
   private RDSHLoadBalancerSettingsV2 loadBalancerSettings;

   /**
    * Session and load balancer settings start as empty objects, so a request that leaves them out
    * still reaches validation and the defaults: timeout policy DEFAULT and both thresholds 0.
    */
   public FarmCreateSpecV3() {
      this.sessionSettings = new FarmSessionSettingsV2();
      this.loadBalancerSettings = new RDSHLoadBalancerSettingsV2();
   }

   /**
    * @return the automated farm settings
    */
   @Override
   public FarmAutomatedSettingsV3 getAutomatedFarmSettings() {
      // Returns the V3 field; null unless the caller set automated settings.
      return automatedFarmSettings;
   }

   /**
    * @param automatedFarmSettings
    *           the automated farm settings to be set
    */
   public void setAutomatedFarmSettings(FarmAutomatedSettingsV3 automatedFarmSettings) {
      this.automatedFarmSettings = automatedFarmSettings;
   }

   /**
    * @return session settings
    */
   @Override
   public FarmSessionSettingsV2 getSessionSettings() {
      // Non-null unless a caller explicitly sets null, because the constructor fills it in.
      return sessionSettings;
   }

   /**
    * @param sessionSettings
    *           the farm session settings
    */
   public void setSessionSettings(FarmSessionSettingsV2 sessionSettings) {
      // Passing null undoes the constructor default.
      this.sessionSettings = sessionSettings;
   }

   /**
    * @return the RDSH load balancer settings
    */
   @Override
   public RDSHLoadBalancerSettingsV2 getLoadBalancerSettings() {
      // Non-null by default; the thresholds read 0 when the request sends nothing.
      return loadBalancerSettings;
   }

   /**
    * @param loadBalancerSettings
    *           the RDSH load balancer settings
    */
   public void setLoadBalancerSettings(RDSHLoadBalancerSettingsV2 loadBalancerSettings) {
      this.loadBalancerSettings = loadBalancerSettings;
   }

   /**
    * Farm creation spec containing farm automated settings for API Version 3.
    */
   @Schema(description = "Settings for Automated farm.", name = "FarmAutomatedSettingsCreateSpecV3")
   public static class FarmAutomatedSettingsV3 extends FarmCreateSpecV2.FarmAutomatedSettingsV2 {
      /**
       * Provisioning settings are required for V3 automated farms in every validation group, and
       * their bounds are checked through the Valid cascade.
       */
      @Valid
      @Schema(description = "Virtual center entities used for provisioning.", required = true)
      @NotNull(message = "attr.inventory.provisioning_settings.null")
      private FarmProvisioningSettingsV2 provisioningSettings;

      /**
       * @return the provisioning settings
       */
      @Override
      public FarmProvisioningSettingsV2 getProvisioningSettings() {
         // Overrides the parent getter with the V2 provisioning type, whose compute profile fields
         // are bounded.
         return provisioningSettings;
      }

      /**
       * @param provisioningSettings
       *           the provisioning settings
       */
      public void setProvisioningSettings(FarmProvisioningSettingsV2 provisioningSettings) {
         this.provisioningSettings = provisioningSettings;
      }
   }

   /**
    * Class containing the provisioning settings for API Version 3
    */
   @Schema(description = "Virtual center provisioning settings for the farm.", name = "FarmProvisioningSettingsCreateSpecV2")
   public static class FarmProvisioningSettingsV2 extends FarmCreateSpec.FarmProvisioningSettings {
      /**
       * The nulls are kept distinct from real values; the rule that cores, CPUs and RAM go
       * together is stated only in the schema and is not enforced here.
       */
      @Schema(description =
           "Indicates the number of cores per socket for the CPU in the compute profile to be configured on clones."
         + "\nIf set, both compute_profile_num_cpus and compute_profile_ram_mb need to be set. ",
            example = "1")
      @Min(value = 1, message = "attr.inventory.compute_profile_num_cores_per_socket.min.error")
      private Integer computeProfileNumCoresPerSocket;
      /**
       * For example, cores 2 and CPUs 4 fits the multiple rule, while cores 3 and CPUs 4 does not;
       * only the minimum of 1 is checked here.
       */
      @Schema(description =
           "Indicates the number of CPUs in the compute profile to be configured on clones."
         + "\nIf set, this must be a multiple of"
         + " compute_profile_num_cores_per_socket.", example = "4")
      @Min(value = 1, message = "attr.inventory.compute_profile_num_cpus.min.error")
      private Integer computeProfileNumCpus;
      /**
       * The minimum is 1024 MB; null passes because Min ignores null values.
       */
      @Schema(description = "Indicates the RAM in MB in the compute profile to be configured on clones.", example = "4096")
      @Min(value = 1024, message = "attr.inventory.compute_profile_ram_mb.min.error")
      private Integer computeProfileRamMb;

      /**
       * @return number of core per socket
       */
      public Integer getComputeProfileNumCoresPerSocket() {
         return computeProfileNumCoresPerSocket;
      }

      /**
       * @param computeProfileNumCoresPerSocket
       *           number of cores per socket
       */
      public void setComputeProfileNumCoresPerSocket(Integer computeProfileNumCoresPerSocket) {
         this.computeProfileNumCoresPerSocket = computeProfileNumCoresPerSocket;
      }

      /**
       * @return number of CPU of VMs in compute profile
       */
      public Integer getComputeProfileNumCpus() {
         return computeProfileNumCpus;
      }

      /**
       * @param computeProfileNumCpus
       *           number of CPUs of the VMs in compute profile
       */
      public void setComputeProfileNumCpus(Integer computeProfileNumCpus) {
         this.computeProfileNumCpus = computeProfileNumCpus;
      }

      /**
       * @return memory size of VMs' compute profile in MB
       */
      public Integer getComputeProfileRamMb() {
         return computeProfileRamMb;
      }

      /**
       * @param computeProfileRamMb
       *           memory size of VMs' compute profile in MB
       */
      public void setComputeProfileRamMb(Integer computeProfileRamMb) {
         this.computeProfileRamMb = computeProfileRamMb;
      }
   }

   /**
    * Farm creation spec containing session settings for API Version 3
    */
   @Schema(description = "Session settings related to the Farm.", name = "FarmSessionSettingsCreateSpecV2")
   public static class FarmSessionSettingsV2 extends FarmCreateSpec.FarmSessionSettings {
      /**
       * The farm session timeout policy.
       */
      @Schema(
            description = "Specifies the session timeout policy for the applications published from the Farm. "
                  + "This policy indicates whether the launched " +
                  "application session is a forever application session or not. Default value is DEFAULT.",
            example = "DEFAULT")
      private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy = InventoryEnums.SessionTimeoutPolicy.DEFAULT;

      /**
       * @return the session timeout policy
       */
      public InventoryEnums.SessionTimeoutPolicy getSessionTimeoutPolicy() {
         // Defaults to DEFAULT when the request leaves the field out.
         return sessionTimeoutPolicy;
      }

      /**
       * @param sessionTimeoutPolicy
       *           the session timeout policy
       */
      public void setSessionTimeoutPolicy(InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy) {
         // A null value overwrites the DEFAULT initializer and is not validated here.
         this.sessionTimeoutPolicy = sessionTimeoutPolicy;
      }
   }

   /**
    * RDSH load balancer settings for farm creation for API Version 3.
    */
   @Schema(description = "RDSH load balancer settings for the farm.", name = "RDSHLoadBalancerSettingsCreateSpecV2")
   public static class RDSHLoadBalancerSettingsV2 extends FarmCreateSpec.RDSHLoadBalancerSettings {

      /**
       * The connecting session threshold.
       */
      @Schema(description = "Represents the maximum number of sessions that can concurrently log " +
            "into each RDSH agent machine in the farm, exempting reconnecting sessions. " +
            "By default, this threshold is disabled and does not deny session logins. " +
            "Default value is 0.", example = "10")
      @Min(value = 0, message = "attr.inventory.farm.connecting_session_threshold.min.error")
      @Max(value = 150, message = "attr.inventory.farm.connecting_session_threshold.max.error")
      private int connectingSessionThreshold;

      /**
       * The load index threshold.
       */
      @Schema(description = "Represents the minimum load index at which each RDSH agent machine in " +
            "the farm will start denying session logins, exempting reconnecting sessions. " +
            "By default, this threshold is disabled and does not deny session logins. " +
            "Default value is 0.", example = "20")
      @Min(value = 0, message = "attr.inventory.farm.load_index_threshold.min.error")
      @Max(value = 100, message = "attr.inventory.farm.load_index_threshold.max.error")
      private int loadIndexThreshold;

      /**
       * @return the connecting session threshold
       */
      public int getConnectingSessionThreshold() {
         // The primitive int reads 0 when the field is absent, and 0 means the limit is disabled;
         // the valid range is 0 to 150.
         return connectingSessionThreshold;
      }

      /**
       * @param connectingSessionThreshold
       *           connecting session threshold
       */
      public void setConnectingSessionThreshold(int connectingSessionThreshold) {
         this.connectingSessionThreshold = connectingSessionThreshold;
      }

      /**
       * @return the load index threshold
       */
      public int getLoadIndexThreshold() {
         // Valid range is 0 to 100; 0, the default, leaves the threshold disabled.
         return loadIndexThreshold;
      }

      /**
       * @param loadIndexThreshold
       *           load index threshold
       */
      public void setLoadIndexThreshold(int loadIndexThreshold) {
         this.loadIndexThreshold = loadIndexThreshold;
      }
   }
}
