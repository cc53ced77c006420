/*
 * Describes the request body for a farm maintenance operation, which Jackson binds and the OpenAPI
 * schema annotations document. The outer spec narrows its capacity-provider settings to a V2 type.
 * That type groups storage and network lists with single references to the workload container, VM
 * container, compute container, compute profile, image and image snapshot objects. Each of those
 * nested types holds an id, a name and a free-form map of extra details. The older flat identifier
 * properties are kept as overridden, deprecated accessors that Jackson leaves out of the JSON it
 * writes. Nothing here validates or links the values: they are plain holders read and written
 * through getters and setters.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

/**
 * Model class for CPFarmMaintenance spec.
 */
@Schema(description = "Information required to schedule maintenance operation on farm.")
@SuppressWarnings({"unused", "java:S1123", "java:S1133"})
public class CPFarmMaintenanceSpecV2 extends CPFarmMaintenanceSpec {

    // Held in this class's own private field, separate from any state in the base spec. The
    // overridden getter below reads only what this class's setter stored, and the field stays null
    // until that setter is called.
    @Schema(description = "Applicable To: Automated farm. <br>"
            + "Capacity provider resource settings for Automated farm.")
    private CapacityProviderResourceSettingsV2 capacityProviderResourceSettings;

    // Overrides the base getter with the narrower V2 return type, so callers holding this class
    // reach the V2-only settings without a cast. A call through a base-typed reference still
    // dispatches here.
    @Override
    public CapacityProviderResourceSettingsV2 getCapacityProviderResourceSettings() {
        return this.capacityProviderResourceSettings;
    }

    // Takes only the V2 type, so the getter returns either a V2 object or null. The reference is
    // stored as given, not copied.
    public void setCapacityProviderResourceSettings(
            CapacityProviderResourceSettingsV2 capacityProviderResourceSettings) {
        this.capacityProviderResourceSettings = capacityProviderResourceSettings;
    }

    // The explicit schema name gives this nested type its own component in the generated OpenAPI
    // document, so it cannot clash with the base settings type or with same-named nested classes
    // in other models.
    @Schema(description = "Applicable To: Automated farm. <br>"
            + "Capacity provider resource settings for Automated farm.",
            name = "CPFarmCapacityProviderResourceSettingsMaintenanceSpecV2")
    public static class CapacityProviderResourceSettingsV2 extends CapacityProviderResourceSettings {

        /**
         * The caller's list reference is kept as it is, so changes made to that list after the
         * setter call show through the getter. The field stays null when the request omits the
         * property.
         */
        @Schema(description = "List of storage settings that define where clones will be stored.")
        private List<StorageSettings> storageSettings;
        /**
         * Uses the NetworkSettingsV2 element type, while the deprecated network attributes
         * accessors below keep the older NetworkSettings type. The two lists live in separate
         * fields and neither is filled from the other.
         */
        @Schema(description = "List of network settings that define the network configuration for clones.")
        private List<NetworkSettingsV2> networkSettings;
        @Valid
        @Schema(description = "Specifies the workload container settings for the clones.")
        private WorkloadContainerSettings workloadContainerSettings;
        @Schema(description = "Specifies the VM container (folder) settings for the clones.")
        private VmContainerSettings vmContainerSettings;
        /**
         * Cascades like the workload container. The schema text prefers this over the resource
         * pool id, but nothing in this class copies one into the other or checks which of them is
         * set.
         */
        @Valid
        @Schema(description = "Specifies the compute container (resource pool) settings for the clones. When set, "
                + "this is preferred over the deprecated resource_pool_id property.")
        private ComputeContainerSettings computeContainerSettings;
        @Valid
        @Schema(description = "Specifies the compute profile settings for the clones.")
        private ComputeProfileSettings computeProfileSettings;
        @Valid
        @Schema(description = "Specifies the image settings for the clones.")
        private ImageSettings imageSettings;
        @Valid
        @Schema(description = "Specifies the image snapshot settings for the clones.")
        private ImageSnapshotSettings imageSnapshotSettings;
        @JsonIgnore
        private String folderId;
        /**
         * @deprecated use compute_container instead
         */
        @JsonIgnore
        private String resourcePoolId;
        /**
         * @deprecated use image_settings instead.
         */
        @JsonIgnore
        private String imageId;
        /**
         * @deprecated use image_snapshot_settings instead.
         */
        @JsonIgnore
        private String imageSnapshotId;
        /**
         * @deprecated use network_settings instead.
         */
        @JsonIgnore
        private List<NetworkSettings> networkAttributes;

        /**
         * Returns the stored reference or null. No default object is created, so callers must
         * check for null before reading its id or name.
         */
        public ComputeContainerSettings getComputeContainerSettings() {
            return computeContainerSettings;
        }

        public void setComputeContainerSettings(ComputeContainerSettings computeContainerSettings) {
            this.computeContainerSettings = computeContainerSettings;
        }

        public ComputeProfileSettings getComputeProfileSettings() {
            return computeProfileSettings;
        }

        public void setComputeProfileSettings(ComputeProfileSettings computeProfileSettings) {
            this.computeProfileSettings = computeProfileSettings;
        }

        /**
         * Returns the live list or null. An empty list and an omitted property reach callers as
         * different values.
         */
        public List<StorageSettings> getStorageSettings() {
            return storageSettings;
        }

        public void setStorageSettings(List<StorageSettings> storageSettings) {
            this.storageSettings = storageSettings;
        }

        public List<NetworkSettingsV2> getNetworkSettings() {
            return networkSettings;
        }

        public void setNetworkSettings(List<NetworkSettingsV2> networkSettings) {
            this.networkSettings = networkSettings;
        }

        public WorkloadContainerSettings getWorkloadContainerSettings() {
            return workloadContainerSettings;
        }

        public void setWorkloadContainerSettings(WorkloadContainerSettings workloadContainerSettings) {
            this.workloadContainerSettings = workloadContainerSettings;
        }

        public VmContainerSettings getVmContainerSettings() {
            return vmContainerSettings;
        }

        public void setVmContainerSettings(VmContainerSettings vmContainerSettings) {
            this.vmContainerSettings = vmContainerSettings;
        }

        public ImageSettings getImageSettings() {
            return imageSettings;
        }

        public void setImageSettings(ImageSettings imageSettings) {
            this.imageSettings = imageSettings;
        }

        public ImageSnapshotSettings getImageSnapshotSettings() {
            return imageSnapshotSettings;
        }

        public void setImageSnapshotSettings(ImageSnapshotSettings imageSnapshotSettings) {
            this.imageSnapshotSettings = imageSnapshotSettings;
        }

        /**
         * Marked for removal and hidden from JSON. It only echoes what setFolderId stored and
         * never falls back to the VM container settings.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        public String getFolderId() {
            return folderId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        /**
         * Returns only the deprecated field. It is not derived from the compute container id, so
         * the two values can differ.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        public String getResourcePoolId() {
            return resourcePoolId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setResourcePoolId(String resourcePoolId) {
            this.resourcePoolId = resourcePoolId;
        }

        /**
         * Independent of imageSettings: setting either one leaves the other unchanged.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        public String getImageId() {
            return imageId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        /**
         * Independent of imageSnapshotSettings. A request object can hold both, one or neither,
         * and this class never reconciles them.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        public String getImageSnapshotId() {
            return imageSnapshotId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setImageSnapshotId(String imageSnapshotId) {
            this.imageSnapshotId = imageSnapshotId;
        }

        /**
         * Returns the older NetworkSettings list, which is held apart from the NetworkSettingsV2
         * list in networkSettings.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        public List<NetworkSettings> getNetworkAttributes() {
            return networkAttributes;
        }

        /**
         * Stores the list reference as given and leaves the V2 network list untouched.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setNetworkAttributes(List<NetworkSettings> networkAttributes) {
            this.networkAttributes = networkAttributes;
        }
    }

    // Id, name and policy id are plain strings, and this class checks the format of none of them.
    // The schema examples are documentation only.
    @Schema(description = "Applicable To: Automated farm. <br>"
            + "Specifies storage setting for the clones.",
            name = "CPFarmStorageSettingsMaintenanceSpecV2")
    public static class StorageSettings {

        @Schema(description = "The identifier of the storage location where clones will be stored.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;
        @Schema(description = "The name of the storage location where clones will be stored.", example = "storage-1")
        private String name;
        @Schema(description = "The identifier of the storage policy that is applied to the storage location "
                + "used for clone creation.", example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String policyId;

        /**
         * Jackson binds each JSON value into a plain Java object. For example,
         * {"tier":"gold","size":3,"tags":["a"]} gives a map holding the String "gold", the Integer
         * 3 and a List containing "a". Nested JSON objects arrive as maps.
         */
        @Schema(description = "Additional details of the resource container. "
                + "Accepts any value type: String, Integer, Boolean, List, Map, etc.")
        private Map<String, Object> additionalDetails;

        /**
         * Returns the stored map itself, so changes the caller makes alter this object's state.
         */
        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPolicyId() {
            return policyId;
        }

        public void setPolicyId(String policyId) {
            this.policyId = policyId;
        }
    }

    // Has the same id, name and details shape as StorageSettings but no policy id. The explicit
    // schema name keeps its OpenAPI component name distinct.
    @Schema(description = "Applicable To: Automated farm. <br>"
            + "Specifies network configuration for the clones.",
            name = "CPFarmNetworkSettingsMaintenanceSpecV2")
    public static class NetworkSettingsV2 {

        @Schema(description = "The identifier of the machine network to be assigned to the clones during provisioning.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;
        @Schema(description = "The name of the machine network to be assigned to the clones during provisioning.",
                example = "network-1")
        private String name;
        @Schema(description = "Additional details of the network. "
                + "Accepts any value type: String, Integer, Boolean, List, Map, etc.")
        private Map<String, Object> additionalDetails;

        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    // Shares the id, name and details layout of the other nested settings types but is a separate
    // class. Each type therefore gets its own schema name and description, and none can be passed
    // where another is expected.
    @Schema(description = "Applicable To: Automated farm. <br>"
            + "Specifies workload container configuration for the clones.",
            name = "CPFarmWorkloadContainerMaintenanceSpec")
    public static class WorkloadContainerSettings {

        @Schema(description = "The identifier of the workload container of the clones for provisioning.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;
        @Schema(description = "The name of the workload container of the clones for provisioning.",
                example = "workload-container-1")
        private String name;
        @Schema(description = "Additional details of the workload container. "
                + "Accepts any value type: String, Integer, Boolean, List, Map, etc.")
        private Map<String, Object> additionalDetails;

        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    // No code in this class relates this id to the deprecated folder id, so both can be set on the
    // same request.
    @Schema(description = "Applicable To: Automated farm. <br>"
            + "Specifies VM container (folder) configuration for the clones.",
            name = "CPFarmVmContainerMaintenanceSpec")
    public static class VmContainerSettings {

        @Schema(description = "The identifier of the VM container (folder) for the clones.",
                example = "a9d7c8b0-1e23-4145-a678-9c0d1e2f3a4b")
        private String id;
        @Schema(description = "The name of the VM container (folder) for the clones.", example = "vm-folder-1")
        private String name;
        @Schema(description = "Additional details of the VM container. "
                + "Accepts any value type: String, Integer, Boolean, List, Map, etc.")
        private Map<String, Object> additionalDetails;

        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    // This id and the deprecated image id are independent fields, and a request may carry either,
    // both or neither as far as this class is concerned.
    @Schema(description = "Applicable To: Automated farm. <br>"
            + "Specifies image configuration for the clones.",
            name = "CPFarmImageSettingsPushImageSpec")
    public static class ImageSettings {

        @Schema(description = "The identifier of the image to be used for provisioning the clones.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;
        @Schema(description = "The name of the image to be used for provisioning the clones.",
                example = "golden-image-win11")
        private String name;
        @Schema(description = "Additional details of the image. "
                + "Accepts any value type: String, Integer, Boolean, List, Map, etc.")
        private Map<String, Object> additionalDetails;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }

    // Stays null when omitted. This class does not check that the snapshot belongs to the chosen
    // image.
    @Schema(description = "Applicable To: Automated farm. <br>"
            + "Specifies image snapshot configuration for the clones.",
            name = "CPFarmImageSnapshotSettingsPushImageSpec")
    public static class ImageSnapshotSettings {

        @Schema(description = "The identifier of the image snapshot to be used for provisioning the clones.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;
        @Schema(description = "The name of the image snapshot to be used for provisioning the clones.",
                example = "snapshot-v1.0")
        private String name;
        @Schema(description = "Additional details of the image snapshot. "
                + "Accepts any value type: String, Integer, Boolean, List, Map, etc.")
        private Map<String, Object> additionalDetails;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }

    // The parent settings getter returns this object exactly as stored, with no fallback to the
    // deprecated resource pool id when it is null.
    @Schema(description = "Applicable To: Automated farm. <br>"
            + "Specifies compute container (resource pool) configuration for the clones.",
            name = "CPFarmComputeContainerMaintenanceSpec")
    public static class ComputeContainerSettings {

        @Schema(description = "The identifier of the compute container (resource pool).",
                example = "b0e8d9c1-2f34-4256-b789-0d1e2f3a4b5c")
        private String id;
        @Schema(description = "The name of the compute container (resource pool).", example = "compute-container-1")
        private String name;
        /**
         * Uses the same untyped binding as the other detail maps, so a value needs an instanceof
         * check or a cast before it is used.
         */
        @Schema(description = "Additional details. Accepts any value type.")
        private Map<String, Object> additionalDetails;

        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    // Unlike the container, image and network types, it has no deprecated flat counterpart among
    // the overridden accessors above.
    @Schema(description = "Applicable To: Automated farm. <br>"
            + "Specifies compute profile configuration for the clones.",
            name = "CPFarmComputeProfileMaintenanceSpec")
    public static class ComputeProfileSettings {

        @Schema(description = "The identifier of the compute profile.",
                example = "c1f9e0d2-3a45-4367-c890-1e2f3a4b5c6d")
        private String id;
        @Schema(description = "The name of the compute profile.", example = "compute-profile-1")
        private String name;
        @Schema(description = "Additional details. Accepts any value type.")
        private Map<String, Object> additionalDetails;

        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
