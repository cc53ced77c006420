package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * Information related to Virtual Center.
 */
@Schema(description = "Information related to Virtual Center.")
public class VirtualCenterInfo {

   /**
    * Identification of virtual center object.
    */
   @Schema(description = "Unique ID of the Virtual Center.", example = "d0325b13-2bf1-4fa4-b027-e780004f2d1e")
   private String id;

   /**
    * Version of virtual center.
    */
   @Schema(description = "Version of the Virtual Center.", example = "6.5.0")
   private String version;

   /**
    * Display name of virtual center.
    */
   @Schema(description = "Human readable name of the Virtual Center instance.", example = "vc1.example.com")
   private String displayName;

   /**
    * Description of virtual center.
    */
   @Schema(description = "Human readable description of the Virtual Center instance.", example = "Virtual Center Server")
   private String description;

   /**
    * Virtual center's instance Uuid.
    */
   @Schema(description = "Virtual center's instanceUuid.", example = "6605d116-d1b5-4810-8e3a-b710b30993da")
   private String instanceUUID;

   /**
    * Virtual Center's server name or IP address.
    */
   @Schema(description = "Virtual Center's server name or IP address.", example = "vc1.example.com")
   private String serverName;

   /**
    * Port of the virtual center to connect to.
    */
   @Schema(description = "Port of the virtual center to connect to.", example = "443")
   private int port;

   /**
    * Indicates if SSL should be used when connecting to the server.
    */
   @Schema(description = "Indicates if SSL should be used when connecting to the server.", example = "true")
   private boolean useSSL;

   /**
    * User name to use for the connection.
    */
   @Schema(description = "User name to use for the connection.", example = "administrator@vsphere.local")
   private String userName;

   /**
    * Should Storage Efficiency Sparse (seSparse) reclamation be enabled for
    * this VC.
    */
   @Schema(description = "Indicates if Storage Efficiency Sparse (seSparse) reclamation is enabled.", example = "true")
   private boolean seSparseReclamationEnabled;

   /**
    * Indicates if the virtual center is enabled.
    */
   @Schema(description = "Indicates if the virtual center is enabled.", example = "true")
   private boolean enabled;

   /**
    * Indicates if Virtual Center is deployed in VMC.
    */
   private boolean vmcDeployment;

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
    * Virtual center certificate thumbprint to potentially override an invalid
    * certificate.
    */
   @Schema(description = "Virtual center certificate thumbprint should the client choose to override an invalid certificate.")
   private CertificateOverrideData certificateOverride;

   /**
    * This class has no validation annotations, so every field holds whatever the server code sets.
    */
   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getInstanceUUID() {
      return instanceUUID;
   }

   public void setInstanceUUID(String instanceUUID) {
      this.instanceUUID = instanceUUID;
   }

   public String getServerName() {
      return serverName;
   }

   public void setServerName(String serverName) {
      this.serverName = serverName;
   }

   public int getPort() {
      return port;
   }

   public void setPort(int port) {
      this.port = port;
   }

   public boolean isUseSSL() {
      return useSSL;
   }

   public void setUseSSL(boolean useSSL) {
      this.useSSL = useSSL;
   }

   public String getUserName() {
      return userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   public boolean isSeSparseReclamationEnabled() {
      return seSparseReclamationEnabled;
   }

   public void setSeSparseReclamationEnabled(boolean seSparseReclamationEnabled) {
      this.seSparseReclamationEnabled = seSparseReclamationEnabled;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Schema(description = "Indicates if virtual center is deployed in VMC.", example = "false")
   public boolean isVmcDeployment() {
      return vmcDeployment;
   }

   public void setVmcDeployment(boolean vmcDeployment) {
      this.vmcDeployment = vmcDeployment;
   }

   /**
    * Subclasses narrow this return type. VirtualCenterInfoV3 keeps its own limits field, so this
    * getter and setter do not affect what a V3 instance returns.
    */
   public VCLimits getLimits() {
      return limits;
   }

   public void setLimits(VCLimits limits) {
      this.limits = limits;
   }

   public StorageAcceleratorData getStorageAcceleratorData() {
      return storageAcceleratorData;
   }

   public void setStorageAcceleratorData(StorageAcceleratorData storageAcceleratorData) {
      this.storageAcceleratorData = storageAcceleratorData;
   }

   public CertificateOverrideData getCertificateOverride() {
      return certificateOverride;
   }

   public void setCertificateOverride(CertificateOverrideData certificateOverride) {
      this.certificateOverride = certificateOverride;
   }

   /**
    * Information about the limits configured for Virtual Center.
    */
   @Schema(description = "Information about the limits configured for Virtual Center")
   public static class VCLimits {

      /**
       * Maximum concurrent virtual center provisioning operations. This property has a default value of 20. This
       * property has a minimum value of 1.
       */
      @Schema(description = "Maximum concurrent virtual center provisioning operations. This property has a default value of 20. This property has a minimum value of 1.", example = "20")
      private int provisioningLimit;

      /**
       * Maximum concurrent virtual center power operations. This property has a default value of 50. This property
       * has a minimum value of 1.
       */
      @Schema(description = "Maximum concurrent virtual center power operations. This property has a default value of 50. This property has a minimum value of 1.", example = "50")
      private int powerOperationsLimit;

      /**
       * Maximum concurrent instant clone engine provisioning operations. This property has a default value
       * of 20. This property has a minimum value of 1.
       */
      @Schema(description = "Maximum concurrent instant clone engine provisioning operations. This property has a default value of 20. This property has a minimum value of 1.", example = "20")
      private int instantCloneEngineProvisioningLimit;

      /**
       * These limits are primitive ints, so an unset value reads as 0, not null. The documented
       * minimum of 1 is not enforced here.
       */
      public int getProvisioningLimit() {
         return provisioningLimit;
      }

      public void setProvisioningLimit(int provisioningLimit) {
         this.provisioningLimit = provisioningLimit;
      }

      public int getPowerOperationsLimit() {
         return powerOperationsLimit;
      }

      public void setPowerOperationsLimit(int powerOperationsLimit) {
         this.powerOperationsLimit = powerOperationsLimit;
      }

      public int getInstantCloneEngineProvisioningLimit() {
         return instantCloneEngineProvisioningLimit;
      }

      public void setInstantCloneEngineProvisioningLimit(int instantCloneEngineProvisioningLimit) {
         this.instantCloneEngineProvisioningLimit = instantCloneEngineProvisioningLimit;
      }
   }

   /**
    * Information about the Storage Accelerator Data.
    */
   @Schema(description = "Information about the Storage Accelerator Data")
   public static class StorageAcceleratorData {

      /**
       * Is View Storage Accelerator enabled? This property has a default value of false.
       */
      @Schema(description = "Is View Storage Accelerator enabled? This property has a default value of false.", example = "false")
      private boolean enabled;

      /**
       * Default size of the cache in megabytes.
       * This property has a default value of 1024.
       * This property has a minimum value of 100.
       * This property has a maximum value of 2048.
       */
      @Schema(description = "Default size of the cache in megabytes. This property has a default value of 1024. "
         + "This property has a minimum value of 100. This property has a maximum value of 2048. ", example = "1024")

      private int defaultCacheSizeMB;

      /**
       * Cache size overrides for hosts which support View Storage Accelerator.
       */
      @Schema(description = "Cache size overrides for hosts which support View Storage Accelerator.")
      private List<HostOverrideData> hostOverrides;

      public boolean isEnabled() {
         return enabled;
      }

      public void setEnabled(boolean enabled) {
         this.enabled = enabled;
      }

      /**
       * An unset value reads as 0. The documented range of 100 to 2048 differs from the create
       * spec's upper bound of 32768 and is not enforced here.
       */
      public int getDefaultCacheSizeMB() {
         return defaultCacheSizeMB;
      }

      public void setDefaultCacheSizeMB(int defaultCacheSizeMB) {
         this.defaultCacheSizeMB = defaultCacheSizeMB;
      }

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
   @Schema(description = "Details of the Hypervisor hosts involved in Content Based Read Caching (CBRC)")
   public static class HostOverrideData {

      /**
       * The path of the host that supports View Storage Accelerator.
       */
      @Schema(description = "The path of the host that supports View Storage Accelerator.", example = "/path/host")
      private String path;

      /**
       * Size of the cache in megabytes.
       * This property has a minimum value of 100.
       * This property has a maximum value of 2048.
       */
      @Schema(description = "Size of the cache in megabytes. This property has a minimum value of 100. "
         + "This property has a maximum value of 2048.", example = "2048")
      private int cacheSizeMb;

      public String getPath() {
         return path;
      }

      public void setPath(String path) {
         this.path = path;
      }

      /**
       * The documented 2048 upper bound is narrower than the create spec's 32768. Nothing in this
       * class enforces either bound.
       */
      public int getCacheSizeMb() {
         return cacheSizeMb;
      }

      public void setCacheSizeMb(int cacheSizeMb) {
         this.cacheSizeMb = cacheSizeMb;
      }

   }

   /**
    * Certificate details and type information, which can be used to override thumbprint details in the event
    * that thumbprints have not been stored yet for this certificate.
    */
   @Schema(description = "Certificate details and type information, which can be used to override thumbprint details.")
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

}
