/*
 * Carries the JSON input for updating a Virtual Center connection in API v3. It has the same
 * connection fields and nested certificate, limits, storage accelerator and host override types as
 * the create spec, plus enabled and maintenance mode flags, and it drops useSSL. Unlike create,
 * displayName, limits and storageAcceleratorData are mandatory. On limits and
 * storageAcceleratorData, @NotNull combined with @Valid makes the validator reject a missing group
 * and descend into a present one to check its fields. Each nested type carries a schema name
 * ending in UpdateSpec, so its OpenAPI schema stays separate from the create spec's nested types.
 */
package com.vmware.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

/**
 * VirtualCenter Update Spec for version v3.
 *
 */
@Schema(description = "Information required to update a Virtual Center.")
public class VirtualCenterUpdateSpecV3 {

    @Schema(description = "Virtual Center’s server name or IP address",
            required = true,
            example = "vc1.example.com")
    @NotBlank(message = "attr.config.servername.blank")
    private String serverName;

    @Schema(description = "Port of the virtual center to connect to.",
            required = true,
            example = "443")
    @Min(value = 1, message = "attr.config.port.min.error")
    @Max(value = 65535, message = "attr.config.port.max.error")
    private int port;

    @Schema(description = "User name to use for the connection.",
            required = true,
            example = "administrator@vsphere.local")
    @NotBlank(message = "attr.config.username.blank")
    private String userName;

    @Schema(description = "Password to use for the connection",
            required = true,
            example = "<password>")
    @NotEmpty(message = "attr.config.password.empty")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    @Schema(description = "Human readable description of the Virtual Center instance.",
            example = "Virtual Center Server")
    @Size(max = 1024, message = "attr.config.description.max.error")
    private String description;

    @Schema(description = "Human readable display name of the virtual center instance.",
            required = true,
            example = "vc1.example.com")
    @NotEmpty(message = "attr.config.display_name.empty")
    @Size(max = 256, message = "attr.config.display_name.max.error")
    private String displayName;

    /**
     * Optional. It is null when the client sends no certificateOverride object.
     */
    @Schema(description = "Virtual center certificate thumbprint should the client choose to override an invalid certificate.")
    private CertificateOverrideData certificateOverride;

    @Schema(description = "Virtual center's limits for the number of concurrent operations.", required = true)
    @NotNull(message = "attr.config.vc_limits.null")
    @Valid
    private VCLimits limits;

    @Schema(description = "Storage Accelerator configuration details.", required = true)
    @NotNull(message = "attr.config.storage_accelerator_data.null")
    @Valid
    private StorageAcceleratorData storageAcceleratorData;

    /**
     * A primitive, so a body that omits this field reads as false.
     */
    @Schema(description = "Indicates if Storage Efficiency Sparse (seSparse) reclamation is enabled.",
            example = "true")
    private boolean seSparseReclamationEnabled;

    /**
     * A primitive boolean, so a body without this field yields false rather than null.
     */
    @Schema(description = "Indicates if the virtual center is enabled.", required = true, example = "true")
    @NotNull(message = "attr.config.enabled.null")
    private boolean enabled;

    /**
     * A boxed Boolean, so null marks a value the client did not send, as distinct from an explicit
     * false.
     */
    @Schema(description = "Indicates if maintenance or upgrade task is scheduled on Virtual center or hosts", example = "false")
    private Boolean maintenanceMode;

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
     * Returns the stored array itself, so caller changes show through. The setter keeps the
     * caller's array reference.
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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * May return null, and unboxing that null into a boolean throws NullPointerException, so
     * callers must check it first.
     */
    public Boolean getMaintenanceMode() {
        return maintenanceMode;
    }

    public void setMaintenanceMode(Boolean maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    @Schema(description = "Certificate details and type information, which can be used to override thumbprint details.",
            name = "CertificateOverrideDataUpdateSpec")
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
            name = "VCLimitsUpdateSpec")
    public static class VCLimits {

        @Schema(description = "Maximum concurrent virtual center provisioning operations."
                + " This property has a default value of 20."
                + " This property has a minimum value of 1.",
                required = true,
                example = "20")
        @NotNull(message = "attr.config.provisioning_limit.null")
        @Min(value = 1, message = "attr.config.provisioning_limit.min.error")
        private Integer provisioningLimit;

        @Schema(description = "Maximum concurrent virtual center power operations."
                + " This property has a default value of 50."
                + " This property has a minimum value of 1.",
                required = true,
                example = "50")
        @NotNull(message = "attr.config.power_opeartions_limit.null")
        @Min(value = 1, message = "attr.config.power_operations_limit.min.error")
        private Integer powerOperationsLimit;

        @Schema(description = "Maximum concurrent view composer refit operations. "
                + " This property has a default value of 12."
                + " This property has a minimum value of 1.",
                required = true,
                example = "12")
        @Min(value = 1, message = "attr.config.instant_clone_maintenance_limit.min.error")
        @NotNull(message = "attr.config.instant_clone_maintenance_limit.null")
        private Integer instantCloneMaintenanceLimit;

        @Schema(description = "Maximum concurrent instant clone engine provisioning operations."
                + " This property has a default value of 20."
                + " This property has a minimum value of 1.",
                required = true,
                example = "20")
        @NotNull(message = "attr.config.instant_clone_engine.null")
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
            name = "StorageAcceleratorDataUpdateSpec")
    public static class StorageAcceleratorData {

        @Schema(description = "Indicates if View Storage Accelerator enabled"
                + " This property has a default value of false.",
                required = true,
                example = "false")
        private boolean enabled;

        @Schema(description = "Default size of the cache in megabytes."
                + " This property has a default value of 1024. This property has a minimum value of 100."
                + " This property has a maximum value of 32768. ",
                required = true,
                example = "1024")
        @Min(value = 100, message = "attr.config.default_cache_size_mb.min.error")
        @Max(value = 32768, message = "attr.config.default_cache_size_mb.max.error")
        private Integer defaultCacheSizeMB;

        /**
         * No constraint here rejects a null list. The setter keeps the caller's list reference
         * rather than copying it.
         */
        @Schema(description = "Cache size overrides for hosts which support"
                + " View Storage Accelerator.",
                required = true)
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
     * One per-host entry in StorageAcceleratorData.hostOverrides, pairing a host path with its
     * cache size in megabytes.
     */
    @Schema(description = "Details of the Hypervisor hosts involved in Content Based Read Caching (CBRC)",
            name = "HostOverrideDataUpdateSpec")
    public static class HostOverrideData {

        @Schema(description = "The path of the host that supports View Storage Accelerator.",
                required = true,
                example = "/path/host")
        private String path;

        @Schema(description = "Size of the cache in megabytes."
                + " This property has a minimum value of 100."
                + " This property has a maximum value of 32768.",
                required = true,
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
