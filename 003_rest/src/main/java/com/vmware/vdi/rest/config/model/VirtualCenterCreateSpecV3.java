/*
 * Carries the JSON input for creating a Virtual Center connection in API v3. Jackson binds the
 * fields, Bean Validation annotations constrain them, and Swagger annotations describe each one
 * for the OpenAPI document. The top-level object holds the connection details and three optional
 * nested groups: certificate override, concurrency limits and storage accelerator settings. The
 * storage accelerator group in turn holds a list of per-host cache overrides. Every class here is
 * a plain mutable bean with no logic beyond its accessors. Each nested type carries a schema name
 * ending in CreateSpec, so it does not clash with the update spec's nested types of the same
 * simple name.
 */
package com.vmware.vdi.rest.config.model;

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
 * VirtualCenter Create Spec for version v3.
 *
 */
@Schema(description = "Information required to create a Virtual Center.")
public class VirtualCenterCreateSpecV3 {

    @Schema(description = "Virtual Center’s server name or IP address",
            required = true,
            example = "vc1.example.com")
    @NotBlank(message = "attr.config.servername.blank")
    private String serverName;

    @Schema(description = "Port of the virtual center to connect to.", required = true, example = "443")
    @Min(value = 1, message = "attr.config.port.min.error")
    @Max(value = 65535, message = "attr.config.port.max.error")
    private int port;

    @JsonIgnore
    private boolean useSSL = true;

    @Schema(description = "User name to use for the connection.",
            required = true,
            example = "administrator@vsphere.local")
    @NotBlank(message = "attr.config.username.blank")
    private String userName;

    @Schema(description = "Password to use for the connection", required = true, example = "<password>")
    @NotEmpty(message = "attr.config.password.empty")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    @Schema(description = "Human readable description of the Virtual Center instance.", example = "Virtual Center Server")
    @Size(max = 1024, message = "attr.config.description.max.error")
    private String description;

    @Schema(description = "Human readable display name of the virtual center instance.", example = "vc1.example.com")
    @Size(max = 256, message = "attr.config.display_name.max.error")
    private String displayName;

    /**
     * Null when the client sends no certificateOverride object. No constraint is placed on it
     * here.
     */
    @Schema(description = "Virtual center certificate thumbprint should the client choose to override an invalid certificate.")
    private CertificateOverrideData certificateOverride;

    /**
     * Null when the client sends no limits object. Any defaults for the limits are not filled in
     * by this class.
     */
    @Schema(description = "Virtual center's limits for the number of concurrent operations.")
    private VCLimits limits;

    @Schema(description = "Storage Accelerator configuration details.")
    private StorageAcceleratorData storageAcceleratorData;

    /**
     * A primitive, so a body that omits this field reads as false.
     */
    @Schema(description = "Indicates if Storage Efficiency Sparse (seSparse) reclamation is enabled.",
            example = "true")
    private boolean seSparseReclamationEnabled;

    /**
     * Null when the field is omitted. No constraint makes it mandatory.
     */
    @Schema(description = "Indicates different environments that Horizon can be deployed into.",
            example = "GENERAL")
    private EnvironmentEnums.DeploymentType deploymentType;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the stored array itself, not a copy. The setter likewise keeps the caller's array
     * reference.
     */
    public char[] getPassword() {
        return password;
    }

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

    /**
     * Because the property is ignored by Jackson, these two accessors are reachable only from
     * server code.
     */
    public boolean isUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }

    public CertificateOverrideData getCertificateOverride() {
        return certificateOverride;
    }

    public void setCertificateOverride(CertificateOverrideData certificateOverride) {
        this.certificateOverride = certificateOverride;
    }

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

    public boolean isSeSparseReclamationEnabled() {
        return seSparseReclamationEnabled;
    }

    public void setSeSparseReclamationEnabled(boolean seSparseReclamationEnabled) {
        this.seSparseReclamationEnabled = seSparseReclamationEnabled;
    }

    public EnvironmentEnums.DeploymentType getDeploymentType() {
        return deploymentType;
    }

    public void setDeploymentType(EnvironmentEnums.DeploymentType deploymentType) {
        this.deploymentType = deploymentType;
    }

    /**
     * Optional certificate data sent alongside the connection details. Its certificate text and
     * type are each null when omitted.
     */
    @Schema(description = "Certificate details and type information, which can be used to override thumbprint details.",
            name = "CertificateOverrideDataCreateSpec")
    public static class CertificateOverrideData {

        @Schema(description = "Virtual Center certificate")
        private String certificate;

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

    @Schema(description = "Information about the limits configured for Virtual Center",
            name = "VCLimitsCreateSpec")
    public static class VCLimits {

        @Schema(description = "Maximum concurrent virtual center provisioning operations."
                + " This property has a default value of 20."
                + " This property has a minimum value of 1.",
                example = "20")
        @Min(value = 1, message = "attr.config.provisioning_limit.min.error")
        private Integer provisioningLimit;

        @Schema(description = "Maximum concurrent virtual center power operations."
                + " This property has a default value of 50."
                + " This property has a minimum value of 1.",
                example = "50")
        @Min(value = 1, message = "attr.config.power_operations_limit.min.error")
        private Integer powerOperationsLimit;

        @Schema(description = "Maximum concurrent view composer refit operations. "
                + " This property has a default value of 12."
                + " This property has a minimum value of 1.",
                example = "12")
        @Min(value = 1, message = "attr.config.instant_clone_maintenance_limit.min.error")
        private Integer instantCloneMaintenanceLimit;

        @Schema(description = "Maximum concurrent instant clone engine provisioning operations."
                + " This property has a default value of 20."
                + " This property has a minimum value of 1.",
                example = "20")
        @Min(value = 1, message = "attr.config.instant_clone_engine_provisioning_limit.min.error")
        private Integer instantCloneEngineProvisioningLimit;

        public Integer getProvisioningLimit() {
            return provisioningLimit;
        }

        public void setProvisioningLimit(Integer provisioningLimit) {
            this.provisioningLimit = provisioningLimit;
        }

        public Integer getPowerOperationsLimit() {
            return powerOperationsLimit;
        }

        public void setPowerOperationsLimit(Integer powerOperationsLimit) {
            this.powerOperationsLimit = powerOperationsLimit;
        }

        public Integer getInstantCloneMaintenanceLimit() {
            return instantCloneMaintenanceLimit;
        }

        public void setInstantCloneMaintenanceLimit(Integer instantCloneMaintenanceLimit) {
            this.instantCloneMaintenanceLimit = instantCloneMaintenanceLimit;
        }

        public Integer getInstantCloneEngineProvisioningLimit() {
            return instantCloneEngineProvisioningLimit;
        }

        public void setInstantCloneEngineProvisioningLimit(Integer instantCloneEngineProvisioningLimit) {
            this.instantCloneEngineProvisioningLimit = instantCloneEngineProvisioningLimit;
        }
    }

    @Schema(description = "Information about the Storage Accelerator Data",
            name = "StorageAcceleratorDataCreateSpec")
    public static class StorageAcceleratorData {

        @Schema(description = "Indicates if View Storage Accelerator enabled"
                + " This property has a default value of false.",
                example = "false")
        private boolean enabled;

        @Schema(description = "Default size of the cache in megabytes."
                + " This property has a default value of 1024. This property has a minimum value of 100."
                + " This property has a maximum value of 32768. ",
                example = "1024")
        @Min(value = 100, message = "attr.config.default_cache_size_mb.min.error")
        @Max(value = 32768, message = "attr.config.default_cache_size_mb.max.error")
        private Integer defaultCacheSizeMB;

        /**
         * Null when omitted. The setter keeps the caller's list reference rather than copying it.
         */
        @Schema(description = "Cache size overrides for hosts which support"
                + " View Storage Accelerator.")
        private List<HostOverrideData> hostOverrides;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public Integer getDefaultCacheSizeMB() {
            return defaultCacheSizeMB;
        }

        public void setDefaultCacheSizeMB(Integer defaultCacheSizeMB) {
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
     * One per-host cache override entry inside StorageAcceleratorData.hostOverrides, pairing a
     * host path with a cache size in megabytes.
     */
    @Schema(description = "Details of the Hypervisor hosts involved in Content Based Read Caching (CBRC)",
            name = "HostOverrideDataCreateSpec")
    public static class HostOverrideData {

        @Schema(description = "The path of the host that supports View Storage Accelerator.",
                example = "/path/host")
        private String path;

        @Schema(description = "Size of the cache in megabytes."
                + " This property has a minimum value of 100."
                + " This property has a maximum value of 32768.",
                example = "2048")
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
