package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Farm Information.
 */
@FilterMask(filterMasks =
        {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class, Filter.ContainsFilter.class,
                Filter.EndsWithFilter.class})
@Schema(
        description = "Information related to Farm.<br>List API returning this information can use search filter query to "
                + "filter on specific fields supported by filters.<br>Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', "
                + "'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class FarmInfoV4 extends FarmInfoV3 {

   /**
    * Settings for Automated farm. This is set when type is AUTOMATED.
    */
   @Filterable(nestedFiltering = true)
   @Schema(description = "Settings for Automated farm. This is set when type is AUTOMATED.")
   @Sortable(isNestedClass = true)
   private FarmAutomatedSettingsV3 automatedFarmSettings;

   /**
    * Session related settings for the Farm.
    */
   @Schema(description = "Session related settings for the Farm.")
   @Sortable(isNestedClass = true)
   private FarmSessionSettingsV2 sessionSettings;

   /**
    * RDSH load balancer settings for the farm.
    */
   @Schema(description = "RDSH load balancer settings for the farm. This is set when use_custom_script_for_load_balancing is false.")
   private RDSHLoadBalancerSettingsV2 loadBalancerSettings;

   // Covariant override: narrows the parent's return type to FarmAutomatedSettingsV3, so this
   // class keeps its own field and never reads the one held by FarmInfoV3.
   @Override
   public FarmAutomatedSettingsV3 getAutomatedFarmSettings() {
      return automatedFarmSettings;
   }

   // Takes only the V3 type, so callers on this class cannot store a V2 settings object here; the
   // parent's field, if any, is left untouched.
   public void setAutomatedFarmSettings(FarmAutomatedSettingsV3 automatedFarmSettings) {
      this.automatedFarmSettings = automatedFarmSettings;
   }

   // Covariant override returning the V2 session settings held in this class's own field rather
   // than the parent's.
   @Override
   public FarmSessionSettingsV2 getSessionSettings() {
      return sessionSettings;
   }

   // Stores the V2 session settings; the value returned by getSessionSettings always comes from
   // this field, not from FarmInfoV3.
   public void setSessionSettings(FarmSessionSettingsV2 sessionSettings) {
      this.sessionSettings = sessionSettings;
   }

   // Covariant override; per the schema text the value is expected only when
   // use_custom_script_for_load_balancing is false, but nothing here checks that.
   @Override
   public RDSHLoadBalancerSettingsV2 getLoadBalancerSettings() {
      return loadBalancerSettings;
   }

   // No cross-check against the custom-script flag is done on assignment; any value, including
   // null, is stored as given.
   public void setLoadBalancerSettings(RDSHLoadBalancerSettingsV2 loadBalancerSettings) {
      this.loadBalancerSettings = loadBalancerSettings;
   }
   
   /**
    * Farm Automated Settings v3.
    */
   @Schema(description = "Settings for Automated farm.", name = "FarmAutomatedSettingsInfoV3")
   public static class FarmAutomatedSettingsV3 extends FarmInfoV3.FarmAutomatedSettingsV2 {

      /**
       * Virtual center entities used for provisioning.
       * Virtual center provisioning settings for the farm.
       */
      @Filterable(nestedFiltering = true)
      @Schema(description = "Virtual center entities used for provisioning.")
      private FarmProvisioningSettingsV2 provisioningSettings;

      /**
       * Provisioning status data about this automated farm.
       */
      @Filterable(nestedFiltering = true)
      @Schema(description = "Provisioning status data about this automated farm.")
      private FarmProvisioningStatusV2 provisioningStatusData;

      /**
       * Virtual center provisioning settings for the farm.
       **/
      @Override
      public FarmProvisioningSettingsV2 getProvisioningSettings() {
         // Overrides the parent getter with the V2 provisioning type, so this nested class reads
         // only its own field.
         return provisioningSettings;
      }

      /**
       * Accepts only the V2 provisioning type; null is stored as is and then reported as absent.
       */
      public void setProvisioningSettings(FarmProvisioningSettingsV2 provisioningSettings) {
         this.provisioningSettings = provisioningSettings;
      }

      /**
       * Provisioning status data about this automated farm.
       **/
      @Override
      public FarmProvisioningStatusV2 getProvisioningStatusData() {
         // Overrides the parent getter with the V2 status type held in this class's own field.
         return provisioningStatusData;
      }

      /**
       * Stores the V2 status object; no validation is applied to the pending compute profile
       * values it carries.
       */
      public void setProvisioningStatusData(FarmProvisioningStatusV2 provisioningStatusData) {
         this.provisioningStatusData = provisioningStatusData;
      }
   }
   
   
   /**
    * Virtual center provisioning settings for the farm.
    */
   @Schema(description = "Virtual center provisioning settings for the farm.", name = "FarmProvisioningSettingsInfoV2")
   public static class FarmProvisioningSettingsV2 extends FarmInfoV2.FarmProvisioningSettings {

      /**
       * Number of cores per socket for the CPU in the compute profile configured on clones.
       */
      @Schema(description = "Indicates the number of cores per socket for the CPU in the compute profile configured on clones.", example = "1")
      private Integer computeProfileNumCoresPerSocket;

      /**
       * Number of CPUs in the compute profile configured on clones.
       */
      @Schema(description = "Indicates the number of CPUs in the compute profile configured on clones.", example = "4")
      private Integer computeProfileNumCpus;

      /**
       * RAM in MB in the compute profile configured on clones.
       */
      @Schema(description = "Indicates the RAM in MB in the compute profile configured on clones.", example = "4096")
      private Integer computeProfileRamMb;

      /**
       * Null when no compute profile is set; the Integer wrapper keeps "unset" apart from zero.
       */
      public Integer getComputeProfileNumCoresPerSocket() {
         return computeProfileNumCoresPerSocket;
      }

      public void setComputeProfileNumCoresPerSocket(Integer computeProfileNumCoresPerSocket) {
         this.computeProfileNumCoresPerSocket = computeProfileNumCoresPerSocket;
      }

      /**
       * Per the schema example, clones with 4 CPUs and 1 core per socket would have 4 sockets.
       */
      public Integer getComputeProfileNumCpus() {
         return computeProfileNumCpus;
      }

      public void setComputeProfileNumCpus(Integer computeProfileNumCpus) {
         this.computeProfileNumCpus = computeProfileNumCpus;
      }

      /**
       * Value is in megabytes, so 4096 means 4 GB of RAM.
       */
      public Integer getComputeProfileRamMb() {
         return computeProfileRamMb;
      }

      public void setComputeProfileRamMb(Integer computeProfileRamMb) {
         this.computeProfileRamMb = computeProfileRamMb;
      }
   }
   
   /**
    * Provisioning status data about this automated farm.
    */
   @Schema(description = "Provisioning status data about this automated farm.", name = "FarmProvisioningStatusInfoV2")
   public static class FarmProvisioningStatusV2 extends FarmInfoV2.FarmProvisioningStatus {

      /**
       * Pending number of cores per socket for the CPU that will be in the provisioned desktop based on the compute
       * profile configured on clones.
       */
      @Schema(description = "Indicates the pending number of cores per socket for the CPU in the compute profile configured on clones.", example = "1")
      private Integer pendingComputeProfileNumCoresPerSocket;

      /**
       * Pending number of CPUs in the compute profile configured on clones.
       */
      @Schema(description = "Indicates the pending number of CPUs in the compute profile configured on clones.", example = "4")
      private Integer pendingComputeProfileNumCpus;

      /**
       * Pending RAM in MB in the compute profile configured on clones.
       */
      @Schema(description = "Indicates the pending RAM in MB in the compute profile configured on clones.", example = "4096")
      private Integer pendingComputeProfileRamMb;

      /**
       * Null when no change is pending; the Integer wrapper keeps "unset" apart from zero.
       */
      public Integer getPendingComputeProfileNumCoresPerSocket() {
         return pendingComputeProfileNumCoresPerSocket;
      }

      public void setPendingComputeProfileNumCoresPerSocket(Integer pendingComputeProfileNumCoresPerSocket) {
         this.pendingComputeProfileNumCoresPerSocket = pendingComputeProfileNumCoresPerSocket;
      }

      public Integer getPendingComputeProfileNumCpus() {
         return pendingComputeProfileNumCpus;
      }

      public void setPendingComputeProfileNumCpus(Integer pendingComputeProfileNumCpus) {
         this.pendingComputeProfileNumCpus = pendingComputeProfileNumCpus;
      }

      /**
       * Pending RAM in megabytes, the same unit as computeProfileRamMb.
       */
      public Integer getPendingComputeProfileRamMb() {
         return pendingComputeProfileRamMb;
      }

      public void setPendingComputeProfileRamMb(Integer pendingComputeProfileRamMb) {
         this.pendingComputeProfileRamMb = pendingComputeProfileRamMb;
      }
   }
   
   /**
    * Session settings related to the Farm.
    */
   @Schema(description = "Session settings related to the Farm.", name = "FarmSessionSettingsInfoV2")
   public static class FarmSessionSettingsV2 extends FarmInfoV2.FarmSessionSettings {

      /**
       * Session timeout policy for the applications published using this Farm.
       */
      @Sortable
      @Schema(
              description = "Specifies the session timeout policy for the applications published from the Farm. This pol"
                      + "icy indicates whether the launched application session is a forever application session or not"
                      + ".\nThis property can be used for sorting.",
              example = "DEFAULT")
      private InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy;

      /**
       * Session timeout policy for the applications published using this farm.
       */
      public InventoryEnums.SessionTimeoutPolicy getSessionTimeoutPolicy() {
         // Marked @Sortable, so list APIs can order farms by this value.
         return sessionTimeoutPolicy;
      }

      public void setSessionTimeoutPolicy(InventoryEnums.SessionTimeoutPolicy sessionTimeoutPolicy) {
         this.sessionTimeoutPolicy = sessionTimeoutPolicy;
      }
   }
   
   /**
    * RDSH load balancer settings for the farm.
    */
   @Schema(description = "RDSH load balancer settings for the farm.", name = "RDSHLoadBalancerSettingsInfoV2")
   public static class RDSHLoadBalancerSettingsV2 extends FarmInfoV2.RDSHLoadBalancerSettings {

      /**
       * Represents the maximum number of sessions that can concurrently log into each RDSH agent machine in the farm,
       * exempting reconnecting sessions.
       */
      @Schema(
              description = "Represents the maximum number of sessions that can concurrently log into each RDSH agent machin"
                      + "e in the farm, exempting reconnecting sessions.", example = "10")
      private int connectingSessionThreshold;

      /**
       * Represents the minimum load index at which each RDSH agent machine in the farm will start denying session
       * logins, exempting reconnecting sessions.
       */
      @Schema(
              description = "Represents the minimum load index at which each RDSH agent machine in the farm will start deny"
                      + "ing session logins, exempting reconnecting sessions.", example = "20")
      private int loadIndexThreshold;

      /**
       * Primitive int, so an unset value reads as 0 instead of null, unlike the Integer fields
       * above.
       */
      public int getConnectingSessionThreshold() {
         return connectingSessionThreshold;
      }

      public void setConnectingSessionThreshold(int connectingSessionThreshold) {
         this.connectingSessionThreshold = connectingSessionThreshold;
      }

      /**
       * Primitive int; defaults to 0 when never set, which cannot be told apart from an explicit
       * 0.
       */
      public int getLoadIndexThreshold() {
         return loadIndexThreshold;
      }

      public void setLoadIndexThreshold(int loadIndexThreshold) {
         this.loadIndexThreshold = loadIndexThreshold;
      }
   }
}
