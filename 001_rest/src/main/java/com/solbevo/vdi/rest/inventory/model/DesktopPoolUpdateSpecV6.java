/*
 * Extends the version-5 desktop pool update request with access path and strong-authentication
 * options, plus a hidden block of proactive data collection settings. Jackson builds the object
 * through its no-argument constructor and calls setters only for properties present in the body,
 * so the field initializers supply defaults for omitted values. The nested settings are validated
 * only when the block is sent, because validation reaches them through @Valid on a field that may
 * be null.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV6 extends DesktopPoolUpdateSpecV5 {
    @Schema(description = "Indicates path to which this pool allows access.\n" +
            "Default value - BOTH.", example = "INTERNAL")
    private InventoryEnums.AccessPath allowedAccessPath = InventoryEnums.AccessPath.BOTH;

    @Schema(description = "Indicates whether this pool requires strong authentication to connect.\n" +
            "Default value - false.")
    private boolean requireStrongAuth;

    /**
     * hidden = true removes this field from the generated API documentation only; the property is
     * still bound from the request body.
     */
    @Schema(description = "For forensic - proactive data collection", hidden = true)
    @Valid
    private ProactiveDataCollectionSettings proactiveDataCollectionSettings;

    public InventoryEnums.AccessPath getAllowedAccessPath() {
        return allowedAccessPath;
    }

    public void setAllowedAccessPath(InventoryEnums.AccessPath allowedAccessPath) {
        this.allowedAccessPath = allowedAccessPath;
    }

    public boolean isRequireStrongAuth() {
        return requireStrongAuth;
    }

    public void setRequireStrongAuth(boolean requireStrongAuth) {
        this.requireStrongAuth = requireStrongAuth;
    }

    public ProactiveDataCollectionSettings getProactiveDataCollectionSettings() {
        return proactiveDataCollectionSettings;
    }

    public void setProactiveDataCollectionSettings(ProactiveDataCollectionSettings proactiveDataCollectionSettings) {
        this.proactiveDataCollectionSettings = proactiveDataCollectionSettings;
    }

    @Schema(description = "For forensic - proactive data collection.", name = "ProactiveDataCollectionSettingsUpdateSpec")
    public static class ProactiveDataCollectionSettings {

        @Schema(description = "Flag to enable/disable proactive data collection. This is required field to enable or disable the proactive data collection", example = "false")
        @NotNull(message = "attr.inventory.proactive_data_collection.null")
        private Boolean enableProactiveDataCollection;

        @Schema(description = "cluster", example = "cluster-345")
        private String cluster;

        @Schema(description = "datastore id", example = "datastore-123")
        private String datastore;

        @Schema(description = "Custom archive folder path. " +
                "Default is Archive/", example = "to-archive/proactivedatacollection/")
        private String archiveFolderPath;

        /**
         * Kept as text, so a value such as 80 arrives as the string "80" and no numeric range is
         * checked here.
         */
        @Schema(description = "datastore storage threshold to show the warning", example = "80")
        private String storageThreshold;

        public Boolean isEnableProactiveDataCollection() {
            return enableProactiveDataCollection;
        }

        public void setEnableProactiveDataCollection(Boolean enableProactiveDataCollection) {
            this.enableProactiveDataCollection = enableProactiveDataCollection;
        }

        public String getCluster() {
            return cluster;
        }

        public void setCluster(String cluster) {
            this.cluster = cluster;
        }

        public String getDatastore() {
            return datastore;
        }

        public void setDatastore(String datastore) {
            this.datastore = datastore;
        }

        public String getArchiveFolderPath() {
            return archiveFolderPath;
        }

        public void setArchiveFolderPath(String archiveFolderPath) {
            this.archiveFolderPath = archiveFolderPath;
        }

        public String getStorageThreshold() {
            return storageThreshold;
        }

        public void setStorageThreshold(String storageThreshold) {
            this.storageThreshold = storageThreshold;
        }
    }
}
