/*
 * Describes the request body for scheduling farm maintenance: a top-level spec holding the mode,
 * optional start time, logoff policy and error handling, plus four nested static classes for
 * capacity-provider resources, network entries, customization and the recurring schedule. Jackson
 * fills the fields through the setters, Bean Validation checks the annotated constraints, and the
 * Swagger annotations only shape the generated API documentation. The @Valid fields cascade
 * validation into a nested object only when the client sends that object, so constraints inside a
 * nested class apply only then. The classes hold no logic beyond field defaults, and each accessor
 * reads or writes one field directly.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmCustomizationType;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmInstantCloneMaintenanceMode;
import com.solbevo.vdi.rest.inventory.model.FarmEnums.FarmRecurringMaintenancePeriod;
import com.solbevo.vdi.rest.inventory.model.InventoryEnums.InventoryOperationLogoffPolicy;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.time.LocalTime;
import java.util.List;
import java.util.Set;

@Schema(description = "Information required to schedule maintenance operation on farm.")
public class CPFarmMaintenanceSpec {
   
   @Schema(description = "The mode of schedule maintenance for Instant Clone Farm.",
         requiredMode = Schema.RequiredMode.REQUIRED,
         example = "IMMEDIATE")
   @NotNull(message = "attr.inventory.maintenance_mode.null")
   private FarmInstantCloneMaintenanceMode maintenanceMode;
   
   /**
    * A boxed Long, so "not given" stays null rather than becoming 0. The description ties null to
    * an immediate start or to a time computed from the recurring settings. No range constraint is
    * declared, so a past value still passes validation.
    */
   @Schema(description = "Time when next scheduled maintenance would happen. If maintenance_mode is set to IMMEDIATE and "
         + "next_scheduled_time is not set, maintenance will begin immediately. If maintenance_mode is set to "
         + "RECURRING and next_scheduled_time is not set, it will be calculated based on current recurring maintenance "
         + "configuration. If the value is in the past, maintenance will begin immediately. Measured as epoch time.",
         example = "1237081283000")
   private Long nextScheduledTime;
   
   @Schema(description = "Determines when to perform the operation on machines which have an active session.",
         example = "WAIT_FOR_LOGOFF")
   @NotNull(message = "attr.inventory.logoff_policy.null")
   private InventoryOperationLogoffPolicy logoffPolicy;

   /**
    * Initialized to true so a request that omits the property keeps true, because Jackson calls
    * the setter only for properties present in the JSON. Being primitive, it can never be null.
    */
   @Schema(description = "Indicates that the operation should stop on first error. Default: true",
         example = "true")
   private boolean stopOnFirstError = true;
   
   /**
    * A primitive with no initializer, so omitting it deserializes as false.
    */
   @Schema(description = "Indicates whether selective scheduled maintenance is to be applied. If set to true, "
         + "the new image will be applied to specified rds_server_ids in the farm. The image published with this"
         + " option will be held as a pending image, unless it is promoted or cancelled. "
         + "The default value is false.",
         example = "true")
   private boolean selectiveScheduleMaintenance;
   
   /**
    * Held as a Set, so duplicate ids in the JSON array collapse into one entry; for example, two
    * equal ids leave a set of size 1. Nothing here requires the set to be non-empty or ties it to
    * selectiveScheduleMaintenance.
    */
   @Schema(description = "Set of RDS servers from the farm on which the new image is to be applied. This can be set "
         + "when selective_schedule_maintenance is set to true.",
         example = "[\"816d44cb-b486-3c97-adcb-cf3806d53657\", \"414927f3-1a3b-3e4c-81b3-d39602f634dc\"]")
   private Set<String> rdsServerIds;

   @Valid
   @Schema(description = "Settings for recurring maintenance operation for the farm. This is required "
         + "only if maintenance_mode is set to RECURRING")
   private FarmRecurringMaintenanceSettings recurringMaintenanceSettings;
   
   @Valid
   @Schema(description = "Customization settings for the farm.")
   private CustomizationSettings customizationSettings;
   
   /**
    * Cascaded the same way. The nested class declares no constraints of its own.
    */
   @Valid
   @Schema(description = "Applicable To: Automated farm. <br>Capacity provider resource settings for Automated farm.")
   private CapacityProviderResourceSettings capacityProviderResourceSettings;

   public FarmInstantCloneMaintenanceMode getMaintenanceMode() {
      return maintenanceMode;
   }

   public void setMaintenanceMode(FarmInstantCloneMaintenanceMode maintenanceMode) {
      this.maintenanceMode = maintenanceMode;
   }

   public Long getNextScheduledTime() {
      return nextScheduledTime;
   }

   public void setNextScheduledTime(Long nextScheduledTime) {
      this.nextScheduledTime = nextScheduledTime;
   }

   public InventoryOperationLogoffPolicy getLogoffPolicy() {
      return logoffPolicy;
   }

   public void setLogoffPolicy(InventoryOperationLogoffPolicy logoffPolicy) {
      this.logoffPolicy = logoffPolicy;
   }

   public boolean isStopOnFirstError() {
      return stopOnFirstError;
   }

   public void setStopOnFirstError(boolean stopOnFirstError) {
      this.stopOnFirstError = stopOnFirstError;
   }

   public boolean isSelectiveScheduleMaintenance() {
      return selectiveScheduleMaintenance;
   }

   public void setSelectiveScheduleMaintenance(boolean selectiveScheduleMaintenance) {
      this.selectiveScheduleMaintenance = selectiveScheduleMaintenance;
   }

   /**
    * Returns the stored set itself, so changes a caller makes to the returned set are seen by this
    * spec. The setter likewise keeps the reference it is given.
    */
   public Set<String> getRdsServerIds() {
      return rdsServerIds;
   }

   public void setRdsServerIds(Set<String> rdsServerIds) {
      this.rdsServerIds = rdsServerIds;
   }

   public FarmRecurringMaintenanceSettings getRecurringMaintenanceSettings() {
      return recurringMaintenanceSettings;
   }

   public void setRecurringMaintenanceSettings(FarmRecurringMaintenanceSettings recurringMaintenanceSettings) {
      this.recurringMaintenanceSettings = recurringMaintenanceSettings;
   }

   public CustomizationSettings getCustomizationSettings() {
      return customizationSettings;
   }

   public void setCustomizationSettings(CustomizationSettings customizationSettings) {
      this.customizationSettings = customizationSettings;
   }

   public CapacityProviderResourceSettings getCapacityProviderResourceSettings() {
      return capacityProviderResourceSettings;
   }

   public void setCapacityProviderResourceSettings(CapacityProviderResourceSettings capacityProviderResourceSettings) {
      this.capacityProviderResourceSettings = capacityProviderResourceSettings;
   }

   /**
    * The explicit schema name gives this nested class its own entry in the generated OpenAPI
    * document, instead of its simple class name.
    */
   @Schema(description = "Applicable To: Automated farm. <br>Capacity provider resource settings for Automated farm.",
         name = "CPFarmCapacityProviderResourceSettingsMaintenanceSpec")
   public static class CapacityProviderResourceSettings {

      /**
       * Folder and resource pool ids are plain strings with no constraints, so null or empty
       * values pass validation.
       */
      @Schema(description = "Folder where the machines are deployed to.",
            example = "group-v1")
      private String folderId;
      
      @Schema(description = "Resource pool to deploy the machines.",
            example = "resgroup-1")
      private String resourcePoolId;
      
      /**
       * The description limits this to the AUTOMATED type, but nothing here checks that, so any
       * string or null is accepted.
       */
      @Schema(description = "This property can be set only when type is set to AUTOMATED.",
            example = "0a950b74-5175-4a4a-b73e-bb323562ba34")
      private String imageId;
      
      @Schema(description = "This property can be set only when type is set to AUTOMATED.",
            example = "80ba9ed8-f8b7-43c8-ae3c-4c14bc5b230e")
      private String imageSnapshotId;
      
      /**
       * A primitive, so an omitted value deserializes as false.
       */
      @Schema(description = "Applicable To: Automated farm with default value as false.<br>"
            + "Indicates whether to use parent network or different network",
            example = "false")
      private boolean useParentImageNetwork;
      
      @Schema(description = "Indicates the network attributes like network_id, cidr. ",
            example = "network_id:c9896e51-48a2-4d82-ae9e-a0246981b473 cidr:10.212.10.12\u0014")
      private List<NetworkSettings> networkAttributes;
      
      public String getFolderId() {
         return folderId;
      }

      public void setFolderId(String folderId) {
         this.folderId = folderId;
      }

      public String getResourcePoolId() {
         return resourcePoolId;
      }

      public void setResourcePoolId(String resourcePoolId) {
         this.resourcePoolId = resourcePoolId;
      }

      public String getImageId() {
         return imageId;
      }

      public void setImageId(String imageId) {
         this.imageId = imageId;
      }

      public String getImageSnapshotId() {
         return imageSnapshotId;
      }

      public void setImageSnapshotId(String imageSnapshotId) {
         this.imageSnapshotId = imageSnapshotId;
      }

      public boolean isUseParentImageNetwork() {
         return useParentImageNetwork;
      }

      public void setUseParentImageNetwork(boolean useParentImageNetwork) {
         this.useParentImageNetwork = useParentImageNetwork;
      }

      public List<NetworkSettings> getNetworkAttributes() {
         return networkAttributes;
      }

      public void setNetworkAttributes(List<NetworkSettings> networkAttributes) {
         this.networkAttributes = networkAttributes;
      }
      
   }


   /**
    * Wraps a single network id string with no constraints, so a null or empty id passes
    * validation.
    */
   @Schema(description = "Network settings for the automated farm",
         name = "CPFarmNetworkSettingsMaintenanceSpec")
   public static class NetworkSettings {
      @Schema(description = "NetworkId of the network",
            example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
      private String networkId;

      public String getNetworkId() {
         return networkId;
      }

      public void setNetworkId(String networkId) {
         this.networkId = networkId;
      }
   }

   @Schema(description = "Customization settings for the automated farm.",
         name = "CPFarmCustomizationSettingsMaintenanceSpec")
   public static class CustomizationSettings {
      
      /**
       * No default, so a customization block without a type fails validation.
       */
      @Schema(description = "Type of customization to use.",
            example = "SYS_PREP")
      @NotNull(message = "attr.inventory.customization_type.null")
      private FarmCustomizationType customizationType;
      
      @Schema(description = "Applicable To : Full clone farms.<br>This is required for full clone farms. <br>"
            + "Full Clone Active Directory container for ClonePrep and SysPrep respectively.",
            example = "CN=Computers")
      @NotNull(message = "attr.inventory.ad_container_rdn.null")
      private String adContainerRdn = "CN=Computers";
      
      @Schema(description = "Applicable To: Automated farms.<br>Name of the AD Site.",
            example = "Default-First-Site-Name")
      @Size(max = 256, message = "attr.inventory.display_name.size.error")
      private String adSiteName;
      
      @Schema(description = "Applicable To :Automated farms.<br> This is required for automated farms.<br>"
            + "This is the administrator which will add the machines to its domain upon creation.",
            example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
      @NotNull(message = "attr.inventory.domain_account_id.null")
      private String domainAccountId;
      
      /**
       * A primitive, false when omitted.
       */
      @Schema(description = "Indicates whether to allow the use of existing AD computer accounts when the VM "
            + "names of newly created clones match the existing computer account names."
            + " Default value is false.",
            example = "false")
      private boolean reusePreExistingAccounts;
      
      /**
       * An unconstrained string, so it may be absent.
       */
      @Schema(description = "Publishing needs an additional computer account in the same AD domain as the clones. This"
            + " field accepts the pre-created computer accounts.",
            example = "primingComputerAccount-1")
      private String primingComputerAccount;
      
      @Schema(description = "Compute profile to used.",
            example = "a219420d-4799-4517-8f78-39c74c7c4efc")
      private String computeProfileId;
      
      /**
       * Described as required for SYS_PREP, but no annotation ties it to customizationType, so its
       * presence is not checked here.
       */
      @Schema(description = "This is required when customization_type is set as SYS_PREP.<br>Customization "
            + "specification to use when Sysprep customization is requested.",
            example = "a219420d-4799-4517-8f78-39c74c7c4efc")
      private String sysprepCustomizationSpecId;

      public FarmCustomizationType getCustomizationType() {
         return customizationType;
      }

      public void setCustomizationType(FarmCustomizationType customizationType) {
         this.customizationType = customizationType;
      }

      public String getAdContainerRdn() {
         return adContainerRdn;
      }

      public void setAdContainerRdn(String adContainerRdn) {
         this.adContainerRdn = adContainerRdn;
      }

      public String getAdSiteName() {
         return adSiteName;
      }

      public void setAdSiteName(String adSiteName) {
         this.adSiteName = adSiteName;
      }

      public String getDomainAccountId() {
         return domainAccountId;
      }

      public void setDomainAccountId(String domainAccountId) {
         this.domainAccountId = domainAccountId;
      }

      public boolean isReusePreExistingAccounts() {
         return reusePreExistingAccounts;
      }

      public void setReusePreExistingAccounts(boolean reusePreExistingAccounts) {
         this.reusePreExistingAccounts = reusePreExistingAccounts;
      }

      public String getPrimingComputerAccount() {
         return primingComputerAccount;
      }

      public void setPrimingComputerAccount(String primingComputerAccount) {
         this.primingComputerAccount = primingComputerAccount;
      }

      public String getComputeProfileId() {
         return computeProfileId;
      }

      public void setComputeProfileId(String computeProfileId) {
         this.computeProfileId = computeProfileId;
      }

      public String getSysprepCustomizationSpecId() {
         return sysprepCustomizationSpecId;
      }

      public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId) {
         this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
      }
   }
   
   @Schema(description = "Settings for recurring maintenance operation for the farm. This is Required only"
         + " if maintenance_mode is set to RECURRING",
         name = "CPFarmRecurringMaintenanceSettingsSpec")
   public static class FarmRecurringMaintenanceSettings {

      @Schema(description = "Start time configured for the recurring maintenance. This should be in the form "
            + "hh:mm in 24 hours format.", type = "string",
            requiredMode = Schema.RequiredMode.REQUIRED,
            example = "10:00")
      @NotNull(message = "attr.inventory.start_time.null")
      @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
      private LocalTime startTime;
      
      /**
       * No default, so the settings object is rejected if the period is missing.
       */
      @Schema(description = "This represents the frequency at which to perform recurring maintenance.",
            requiredMode = Schema.RequiredMode.REQUIRED,
            example = "MONTHLY")
      @NotNull(message = "attr.inventory.maintenance_period.null")
      private FarmRecurringMaintenancePeriod maintenancePeriod;
      
      /**
       * The declared bounds are 1 to 31 whatever the period is. The weekly 1–7 range appears only
       * in the description.
       */
      @Schema(description = "Start index for weekly or monthly maintenance."
            + "This required if maintenance_period is set to either WEEKLY or MONTHLY. "
            + "Weekly: 1-7 (Sun-Sat), Monthly: 1-31",
            example = "2")
      @Min(value = 1, message = "attr.inventory.start_index.min.error")
      @Max(value = 31, message = "attr.inventory.start_index.max.error")
      private Integer startIndex;

      @Schema(description = "Indicates how frequently to repeat maintenance, expressed as multiple of the "
            + "maintenance period. e.g. Every 2 weeks. Default value is 1.",
            example = "10")
      @Min(value = 1, message = "attr.inventory.maintenance_period_frequency.min.error")
      @Max(value = 100, message = "attr.inventory.maintenance_period_frequency.max.error")
      private int maintenancePeriodFrequency = 1;

      public LocalTime getStartTime() {
         return startTime;
      }

      public void setStartTime(LocalTime startTime) {
         this.startTime = startTime;
      }

      public FarmRecurringMaintenancePeriod getMaintenancePeriod() {
         return maintenancePeriod;
      }

      public void setMaintenancePeriod(FarmRecurringMaintenancePeriod maintenancePeriod) {
         this.maintenancePeriod = maintenancePeriod;
      }

      public Integer getStartIndex() {
         return startIndex;
      }

      public void setStartIndex(Integer startIndex) {
         this.startIndex = startIndex;
      }

      /**
       * Never null; it returns 1 unless a request or caller set another value.
       */
      public int getMaintenancePeriodFrequency() {
         return maintenancePeriodFrequency;
      }

      public void setMaintenancePeriodFrequency(int maintenancePeriodFrequency) {
         this.maintenancePeriodFrequency = maintenancePeriodFrequency;
      }
   }

}
