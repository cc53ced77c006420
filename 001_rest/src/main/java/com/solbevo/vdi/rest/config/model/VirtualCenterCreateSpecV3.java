package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Size;

import java.util.List;

/**
 * The specification for creating a Virtual Center.
 */
@Schema(description = "Information required to create a Virtual Center.")
public class VirtualCenterCreateSpecV3 {

   /**
    * The server host name or IP address of the virtual center server.
    */
   @Schema(description = "Virtual Center’s server name or IP address", required = true, example = "vc1.example.com")
   @NotBlank(message = "attr.config.servername.blank")
   private String serverName;

   /**
    * Port of the virtual center to connect to.
    */
   @Schema(description = "Port of the virtual center to connect to.", required = true, example = "443")
   @Min(value = 1, message = "attr.config.port.min.error")
   @Max(value = 65535, message = "attr.config.port.max.error")
   private int    port;

   /**
    * Use SSL connection to the server. This property has a default value of true.
    */
   @JsonIgnore
   private boolean useSSL = true;

   /**
    * User name to use for the connection.
    */
   @Schema(description = "User name to use for the connection.", required = true, example = "administrator@vsphere.local")
   @NotBlank(message = "attr.config.username.blank")
   private String userName;

   /**
    * Password to use for the connection.
    */
   @Schema(description = "Password to use for the connection", required = true, example = "<password>")
   @NotEmpty(message = "attr.config.password.empty")
   @JsonDeserialize(
      as = char[].class
   )
   private char[] password;

   /**
    * Human readable description of the Virtual Center instance.
    */
   @Schema(description = "Human readable description of the Virtual Center instance.", example = "Virtual Center Server")
   @Size(max = 1024, message = "attr.config.description.max.error")
   private String description;

   /**
    * Human readable display name of the virtual center instance.
    */
   @Schema(description = "Human readable display name of the virtual center instance.", example = "vc1.example.com")
   @Size(max = 256, message = "attr.config.display_name.max.error")
   private String displayName;

   /**
    * Virtual center certificate thumbprint should the client choose to override an invalid certificate.
    */
   @Schema(description = "Virtual center certificate thumbprint should the client choose to override an invalid certificate.")
   private CertificateOverrideData certificateOverride;

   /**
    * Virtual center's limits for the number of concurrent operations.
    */
   @Schema(description = "Virtual center's limits for the number of concurrent operations.")
   private VCLimits limits;

   /**
    * Storage Accelerator configuration details.
    */
   @Schema(description = "Storage Accelerator configuration details.")
   private StorageAcceleratorData storageAcceleratorData;

   /**
    * Should Storage Efficiency Sparse (seSparse) reclamation be enabled for
    * this VC.
    */
   @Schema(description = "Indicates if Storage Efficiency Sparse (seSparse) reclamation is enabled.", example = "true")
   private boolean seSparseReclamationEnabled;

   /**
    * Horizon environments.
    */
   @Schema(description = "Indicates different environments that Horizon can be deployed into.", example = "GENERAL")
   private EnvironmentEnums.DeploymentType deploymentType;

   public String getServerName() {
      return serverName;
   }

   /**
    * No trimming or checking happens here, so a whitespace-only name is stored as given and is
    * rejected only by validation.
    */
   public void setServerName(String serverName) {
      this.serverName = serverName;
   }

   public int getPort() {
      return port;
   }

   /**
    * Values outside 1 to 65535 are accepted by this setter and are rejected only by bean
    * validation.
    */
   public void setPort(int port) {
      this.port = port;
   }

   public String getUserName() {
      return userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   /**
    * Returns the stored array itself, not a copy, so changes by the caller, such as zeroing it
    * after use, are seen by this object too.
    */
   public char[] getPassword() {
      return password;
   }

   /**
    * Keeps the caller's array reference. Clearing that array later also clears the password held
    * here.
    */
   public void setPassword(char[] password) {
      this.password = password;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public boolean isUseSSL() {
      return useSSL;
   }

   public void setUseSSL(boolean useSSL) {
      this.useSSL = useSSL;
   }

   /**
    * May be null when the client does not supply override data. Callers must check for null before
    * reading it.
    */
   public CertificateOverrideData getCertificateOverride() {
      return certificateOverride;
   }

   public void setCertificateOverride(CertificateOverrideData certificateOverride) {
      this.certificateOverride = certificateOverride;
   }

   /**
    * Null when the request has no limits block. Each limit inside can also be null, so callers
    * must handle a missing value.
    */
   public VCLimits getLimits() {
      return limits;
   }

   public void setLimits(VCLimits limits) {
      this.limits = limits;
   }

   /**
    * Null when the request has no storage accelerator block.
    */
   public StorageAcceleratorData getStorageAcceleratorData() {
      return storageAcceleratorData;
   }

   public void setStorageAcceleratorData(StorageAcceleratorData storageAcceleratorData) {
      this.storageAcceleratorData = storageAcceleratorData;
   }

   /**
    * A missing JSON field leaves this false, so an unset value cannot be told apart from an
    * explicit false.
    */
   public boolean isSeSparseReclamationEnabled() {
      return seSparseReclamationEnabled;
   }

   public void setSeSparseReclamationEnabled(boolean seSparseReclamationEnabled) {
      this.seSparseReclamationEnabled = seSparseReclamationEnabled;
   }

   /**
    * Null when the request leaves out deploymentType. There is no default value here.
    */
   public EnvironmentEnums.DeploymentType getDeploymentType() {
      return deploymentType;
   }

   public void setDeploymentType(EnvironmentEnums.DeploymentType deploymentType) {
      this.deploymentType = deploymentType;
   }

   /**
    * Certificate details and type information, which can be used to override thumbprint details in the event
    * that thumbprints have not been stored yet for this certificate.
    */
   @Schema(
      description = "Certificate details and type information, which can be used to override thumbprint details.",
      name = "CertificateOverrideDataCreateSpec"
   )
   public static class CertificateOverrideData {

      /**
       * Virtual Center certificate.
       */
      @Schema(description = "Virtual Center certificate")
      private String certificate;

      /**
       * Certificate type.
       */
      @Schema(description = "Type of Certificate.", example = "PEM")
      private CertificateEnums.CertificateType type;

      /**
       * The certificate text is passed through unchanged; its format is described by getType().
       */
      public String getCertificate() {
         return certificate;
      }

      public void setCertificate(String certificate) {
         this.certificate = certificate;
      }

      public CertificateEnums.CertificateType getType() {
         return type;
      }

      public void setType(CertificateEnums.CertificateType type) {
         this.type = type;
      }

   }

   /**
    * Information about the limits configured for Virtual Center.
    */
   @Schema(
      description = "Information about the limits configured for Virtual Center",
      name = "VCLimitsCreateSpec"
   )
   public static class VCLimits {

      /**
       * Maximum concurrent virtual center provisioning operations. This property has a default value of 20. This
       * property has a minimum value of 1.
       */
      @Schema(description = "Maximum concurrent virtual center provisioning operations. This property has a default value of 20. This property has a minimum value of 1.", example = "20")
      @Min(value = 1, message = "attr.config.provisioning_limit.min.error")
      private Integer provisioningLimit;

      /**
       * Maximum concurrent virtual center power operations. This property has a default value of 50. This property
       * has a minimum value of 1.
       */
      @Schema(description = "Maximum concurrent virtual center power operations. This property has a default value of 50. This property has a minimum value of 1.", example = "50")
      @Min(value = 1, message = "attr.config.power_operations_limit.min.error")
      private Integer powerOperationsLimit;

      /**
       * Maximum concurrent view composer refit operations.  This property has a default value of 12. This property
       * has a minimum value of 1.
       */
      @Schema(description = "Maximum concurrent view composer refit operations.  This property has a default value of 12. This property has a minimum value of 1.", example = "12")
      @Min(value = 1, message = "attr.config.instant_clone_maintenance_limit.min.error")
      private Integer instantCloneMaintenanceLimit;

      /**
       * Maximum concurrent instant clone engine provisioning operations. This property has a default value of 20.
       * This property has a minimum value of 1.
       */
      @Schema(description = "Maximum concurrent instant clone engine provisioning operations. This property has a default value of 20. This property has a minimum value of 1.", example = "20")
      @Min(value = 1, message = "attr.config.instant_clone_engine_provisioning_limit.min.error")
      private Integer instantCloneEngineProvisioningLimit;

      public Integer getProvisioningLimit() {
         return provisioningLimit;
      }

      public void setProvisioningLimit(Integer provisioningLimit) {
         this.provisioningLimit = provisioningLimit;
      }

      /**
       * Null when not supplied. A supplied value below 1 fails validation.
       */
      public Integer getPowerOperationsLimit() {
         return powerOperationsLimit;
      }

      public void setPowerOperationsLimit(Integer powerOperationsLimit) {
         this.powerOperationsLimit = powerOperationsLimit;
      }

      /**
       * Null when not supplied. A supplied value below 1 fails validation.
       */
      public Integer getInstantCloneMaintenanceLimit() {
         return instantCloneMaintenanceLimit;
      }

      public void setInstantCloneMaintenanceLimit(Integer instantCloneMaintenanceLimit) {
         this.instantCloneMaintenanceLimit = instantCloneMaintenanceLimit;
      }

      /**
       * Null when not supplied. A supplied value below 1 fails validation.
       */
      public Integer getInstantCloneEngineProvisioningLimit() {
         return instantCloneEngineProvisioningLimit;
      }

      public void setInstantCloneEngineProvisioningLimit(Integer instantCloneEngineProvisioningLimit) {
         this.instantCloneEngineProvisioningLimit = instantCloneEngineProvisioningLimit;
      }

   }

   /**
    * Information about the Storage Accelerator Data.
    */
   @Schema(
      description = "Information about the Storage Accelerator Data",
      name = "StorageAcceleratorDataCreateSpec"
   )
   public static class StorageAcceleratorData {

      /**
       * Is View Storage Accelerator enabled? This property has a default value of false.
       */
      @Schema(description = "Indicates if View Storage Accelerator enabled This property has a default value of false.", example = "false")
      private boolean enabled;

      /**
       * Default size of the cache in megabytes.
       * This property has a default value of 1024.
       * This property has a minimum value of 100.
       * This property has a maximum value of 32768.
       */
      @Schema(description = "Default size of the cache in megabytes. This property has a default value of 1024. "
         + "This property has a minimum value of 100. This property has a maximum value of 32768. ", example = "1024")
      @Min(value = 100, message = "attr.config.default_cache_size_mb.min.error")
      @Max(value = 32768, message = "attr.config.default_cache_size_mb.max.error")
      private Integer defaultCacheSizeMB;

      /**
       * Cache size overrides for hosts which support View Storage Accelerator.
       */
      @Schema(description = "Cache size overrides for hosts which support View Storage Accelerator.")
      private List<HostOverrideData> hostOverrides;

      /**
       * A missing JSON field leaves this false.
       */
      public boolean isEnabled() {
         return enabled;
      }

      public void setEnabled(boolean enabled) {
         this.enabled = enabled;
      }

      /**
       * Null when not supplied, and the 100 to 32768 bounds are skipped for null. For example, 50
       * is rejected, 1024 passes and null passes.
       */
      public Integer getDefaultCacheSizeMB() {
         return defaultCacheSizeMB;
      }

      public void setDefaultCacheSizeMB(Integer defaultCacheSizeMB) {
         this.defaultCacheSizeMB = defaultCacheSizeMB;
      }

      /**
       * May be null or empty. The bounds on each entry are checked only if validation cascades
       * into list elements, and nothing here marks the list for that.
       */
      public List<HostOverrideData> getHostOverrides() {
         return hostOverrides;
      }

      public void setHostOverrides(List<HostOverrideData> hostOverrides) {
         this.hostOverrides = hostOverrides;
      }

   }

   /**
    * Details of the host that supports View Storage Accelerator.
    */
   @Schema(
      description = "Details of the Hypervisor hosts involved in Content Based Read Caching (CBRC)",
      name = "HostOverrideDataCreateSpec"
   )
   public static class HostOverrideData {

      /**
       * The path of the host that supports View Storage Accelerator.
       */
      @Schema(description = "The path of the host that supports View Storage Accelerator.", example = "/path/host")
      private String path;

      /**
       * Size of the cache in megabytes.
       * This property has a minimum value of 100.
       * This property has a maximum value of 32768.
       */
      @Schema(description = "Size of the cache in megabytes. This property has a minimum value of 100. "
         + "This property has a maximum value of 32768.", example = "2048")
      @Min(value = 100, message = "attr.config.cache_size_mb.min.error")
      @Max(value = 32768, message = "attr.config.cache_size_mb.max.error")
      private int cacheSizeMb;

      public String getPath() {
         return path;
      }

      public void setPath(String path) {
         this.path = path;
      }

      public int getCacheSizeMb() {
         return cacheSizeMb;
      }

      public void setCacheSizeMb(int cacheSizeMb) {
         this.cacheSizeMb = cacheSizeMb;
      }

   }
}
