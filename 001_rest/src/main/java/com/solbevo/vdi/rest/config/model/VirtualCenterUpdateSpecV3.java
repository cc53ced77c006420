/*
 * Holds the request body for updating a Virtual Center. Jackson fills it from JSON through the
 * implicit no-argument constructor and the setters, and the Bean Validation annotations then bound
 * each field. Validation cascades into the limits and storage accelerator objects because those
 * fields carry @Valid. The @Schema annotations only describe fields in the generated API document;
 * they check nothing at runtime. Nested static classes model the certificate override, the
 * concurrent-operation limits and the per-host cache overrides, and every accessor simply stores
 * or returns the reference it is given.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.List;

/**
 * This is information of Virtual Center needed for the REST API when updating a record. The specifications for the resource and its parts exist
 * separately to handle input validation and parameter marshalling.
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

    /**
     * Like serverName, null, empty and whitespace-only user names are rejected.
     */
    @Schema(description = "User name to use for the connection.",
            required = true,
            example = "administrator@vsphere.local")
    @NotBlank(message = "attr.config.username.blank")
    private String userName;

    @Schema(description = "Password to use for the connection",
            example = "<password>")
    @JsonDeserialize(as = char[].class)
    private char[] password;

    @Schema(description = "Human readable description of the Virtual Center instance.",
            example = "Virtual Center Server")
    @Size(max = 1024, message = "attr.config.description.max.error")
    private String description;

    @Schema(description = "Human readable display name of the virtual center instance.",
            example = "vc1.example.com")
    @Size(max = 256, message = "attr.config.display_name.max.error")
    private String displayName;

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
     * A primitive boolean, so an omitted field leaves it false rather than null.
     */
    @Schema(description = "Indicates if Storage Efficiency Sparse (seSparse) reclamation is enabled.",
            example = "true")
    private boolean seSparseReclamationEnabled;

    /**
     * Because this is a primitive boolean, an omitted field leaves it false.
     */
    @Schema(description = "Indicates if the virtual center is enabled.",
            required = true,
            example = "true")
    @NotNull(message = "attr.config.enabled.null")
    private boolean enabled;

    /**
     * A wrapper Boolean, unlike the primitive flags above, so null here means the request did not
     * carry the field.
     */
    @Schema(description = "Indicates if maintenance or upgrade task is scheduled on Virtual center or hosts",
            example = "false")
    private Boolean maintenanceMode;

    /**
     * The host name or IP address of the VirtualCenter.
     *
     * @return the host name or IP address of the VirtualCenter.
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Sets the host name or IP address of the VirtualCenter.
     *
     * @param serverName to set as the VirtualCenter server name.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * The port used for making a connection to VirtualCenter.
     *
     * @return the port used for making a connection to VirtualCenter.
     */
    public int getPort() {
        return port;
    }

    /**
     * Set the port used for making a connection to VirtualCenter.
     *
     * @param port as the port to make a connection to VirtualCenter.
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
     * This returns the stored array itself rather than a copy, so changes made through the
     * returned array also change this object.
     */
    public char[] getPassword() {
        return password;
    }

    /**
     * The caller's array is kept by reference, not copied.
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
     * This may return null when the request omitted maintenanceMode, so callers that unbox it must
     * handle null.
     */
    public Boolean getMaintenanceMode() {
		return maintenanceMode;
	}
	
    public void setMaintenanceMode(Boolean maintenanceMode) {
		this.maintenanceMode = maintenanceMode;
	}
    /**
     * The Virtual Center certificate and its type, used to override the certificate thumbprint.
     */
    @Schema(description = "Certificate details and type information, which can be used to override thumbprint details.",
            name = "CertificateOverrideDataUpdateSpec")
    @SuppressWarnings("java:S1845")
    public static class CertificateOverrideData {
        /**
         * The certificate text has no constraint, so null or an empty string passes validation.
         */
        @Schema(description = "Virtual Center certificate")
        private String certificate;

        /**
         * The enum is bound by name, for example "PEM" as in the schema example; a name that
         * matches no constant fails during JSON binding, before validation runs.
         */
        @Schema(description = "Type of Certificate.",
                example = "PEM")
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

    /**
     * The explicit schema name lists this nested type under that name in the generated API
     * document instead of its simple class name.
     */
    @Schema(description = "Information about the limits configured for Virtual Center",
            name = "VCLimitsUpdateSpec")
    @SuppressWarnings("java:S1845")
    public static class VCLimits {
        @Schema(description = "Maximum concurrent virtual center provisioning operations. This property has a default value of 20."
                + " This property has a minimum value of 1.",
                required = true,
                example = "20")
        @NotNull(message = "attr.config.provisioning_limit.null")
        @Min(value = 1, message = "attr.config.provisioning_limit.min.error")
        private Integer provisioningLimit;

        /**
         * The validation rule matches provisioningLimit: both null and values below 1 are
         * rejected. The default of 50 appears only in the schema text.
         */
        @Schema(description = "Maximum concurrent virtual center power operations. This property has a default value of 50."
                + " This property has a minimum value of 1.",
                required = true,
                example = "50")
        @NotNull(message = "attr.config.power_opeartions_limit.null")
        @Min(value = 1, message = "attr.config.power_operations_limit.min.error")
        private Integer powerOperationsLimit;

        /**
         * The annotation order differs from the sibling fields, but the result is the same: both
         * null and values below 1 are rejected.
         */
        @Schema(description = "Maximum concurrent view composer refit operations.  This property has a default value of 12. This "
                + "property has a minimum value of 1.",
                required = true,
                example = "12")
        @Min(value = 1, message = "attr.config.instant_clone_maintenance_limit.min.error")
        @NotNull(message = "attr.config.instant_clone_maintenance_limit.null")
        private Integer instantCloneMaintenanceLimit;

        /**
         * Null and values below 1 are rejected. The stated default of 20 is not applied by this
         * class.
         */
        @Schema(description = "Maximum concurrent instant clone engine provisioning operations. This property has a default value of 20. "
                + "This property has a minimum value of 1.",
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
    @SuppressWarnings("java:S1845")
    public static class StorageAcceleratorData {
        /**
         * A primitive boolean, so an omitted value reads as false.
         */
        @Schema(description = "Indicates if View Storage Accelerator enabled This property has a default value of false.",
                required = true,
                example = "false")
        private boolean enabled;

        @Schema(description = "Default size of the cache in megabytes. This property has a default value of 1024. This property has a "
                + "minimum value of 100. This property has a maximum value of 32768. ",
                required = true,
                example = "1024")
        @Min(value = 100, message = "attr.config.default_cache_size_mb.min.error")
        @Max(value = 32768, message = "attr.config.default_cache_size_mb.max.error")
        private Integer defaultCacheSizeMB;

        @Schema(description = "Cache size overrides for hosts which support View Storage Accelerator.",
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

        /**
         * This returns the stored list reference itself, so changes made to it are visible through
         * this object.
         */
        public List<HostOverrideData> getHostOverrides() {
            return hostOverrides;
        }

        public void setHostOverrides(List<HostOverrideData> hostOverrides) {
            this.hostOverrides = hostOverrides;
        }
    }

    /**
     * The explicit schema name lists this nested type under that name in the generated API
     * document.
     */
    @Schema(description = "Details of the Hypervisor hosts involved in Content Based Read Caching (CBRC)",
            name = "HostOverrideDataUpdateSpec")
    @SuppressWarnings("java:S1845")
    public static class HostOverrideData {
        /**
         * No constraint is declared, so a null or empty path is not rejected here.
         */
        @Schema(description = "The path of the host that supports View Storage Accelerator.",
                required = true,
                example = "/path/host")
        private String path;

        /**
         * A primitive int is 0 when the value is omitted, which would fall below the declared
         * minimum of 100 whenever these bounds are checked.
         */
        @Schema(description = "Size of the cache in megabytes. This property has a minimum value of 100. "
                + "This property has a maximum value of 32768.",
                required = true,
                example = "2048")
        @Min(value = 100, message = "attr.config.cache_size_mb.min.error")
        @Max(value = 32768, message = "attr.config.cache_size_mb.max.error")
        private int cacheSizeMb;

        /**
         * @return the path of the host that supports View Storage Accelerator
         */
        public String getPath() {
            return path;
        }

        /**
         * Set the path of the host that supports View Storage Accelerator.
         *
         * @param path of host to set.
         */
        public void setPath(String path) {
            this.path = path;
        }

        /**
         * @return the cache size override for the host.
         */
        public int getCacheSizeMb() {
            return cacheSizeMb;
        }

        /**
         * @param cacheSizeMb the cache size override to set for the host.
         */
        public void setCacheSizeMb(int cacheSizeMb) {
            this.cacheSizeMb = cacheSizeMb;
        }
    }
}
