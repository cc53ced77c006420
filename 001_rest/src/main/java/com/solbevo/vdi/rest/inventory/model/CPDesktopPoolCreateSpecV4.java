/*
 * Defines the version-four request body for creating a desktop pool, adding two dedicated-pool
 * display flags to the V3 spec and replacing its capacity provider block with
 * CapacityProviderResourceSettingsV2. That block swaps the parent's flat identifier properties
 * (folder, resource pool, image, snapshot, datastores, network attributes) for structured settings
 * objects. Each of those objects is a small id, name and additionalDetails holder declared as a
 * nested class here. The flat properties stay overridable in Java but carry @JsonIgnore, so
 * requests can only use the structured form. The outer setter stores the V2 block both locally and
 * in the parent. The overridden getter reads it back from the parent and returns null when the
 * parent holds anything other than a V2 instance.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

@Schema(
        description = "Information required to create a desktop pool."
)
public class CPDesktopPoolCreateSpecV4 extends CPDesktopPoolCreateSpecV3 {


    /**
     * A primitive boolean, so a request that omits the property leaves it false, which matches the
     * default stated in the schema text.
     */
    @Schema(description = "Applicable To: Dedicated desktop pools with default value as false.<br>" +
            "Indicates whether users should see the hostname of the machine assigned to them instead of display_name when" +
            " they connect using Horizon Client. If no machine is assigned to the user then " +
            "\"display_name (No machine assigned)\" will be displayed in the client.<br>", example = "false")
    private boolean displayAssignedMachineName;

    /**
     * Also primitive and false when omitted. This class only stores the flag; it does not itself
     * apply the precedence between this and displayAssignedMachineName that the schema text
     * describes.
     */
    @Schema(description = "Applicable To: Dedicated desktop pools with default value as false.<br>" +
            "Indicates whether users should see the machine alias of the machine assigned to them instead of " +
            "display_name when" +
            " they connect using Horizon Client. If no machine is assigned to the user then " +
            "\"display_name (No machine assigned)\" will be displayed in the client. If both display_assigned_machine_name " +
            "and this property is set to true, machine alias of the assigned machine is displayed if the user has machine " +
            "alias set. Otherwise hostname will be displayed.<br>", example = "false")
    private boolean displayMachineAlias;


    /**
     * Local copy of the V2 block, written by the setter below. The overridden getter does not read
     * this field and returns the parent's value instead, so the two are kept in step only by going
     * through that setter.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>" +
            "Capacity provider resource settings for Automated desktop pool.")
    private CapacityProviderResourceSettingsV2 capacityProviderResourceSettings;

    public boolean isDisplayAssignedMachineName() {
        return displayAssignedMachineName;
    }

    public void setDisplayAssignedMachineName(boolean displayAssignedMachineName) {
        this.displayAssignedMachineName = displayAssignedMachineName;
    }

    public boolean isDisplayMachineAlias() {
        return displayMachineAlias;
    }

    public void setDisplayMachineAlias(boolean displayMachineAlias) {
        this.displayMachineAlias = displayMachineAlias;
    }

    /**
     * Narrows the return type to the V2 block, taking the value from the parent's getter rather
     * than from the local field.
     */
    @Override
    public CapacityProviderResourceSettingsV2 getCapacityProviderResourceSettings() {
        // Reading from the parent means callers see the same object that parent-level code sees,
        // including one stored through the parent's own setter.
        Object current = super.getCapacityProviderResourceSettings();
        // Example: a plain CapacityProviderResourceSettings held by the parent would fail the
        // cast, so null is returned instead. A V2 instance comes back unchanged. A null in the
        // parent also gives null, because instanceof is false for null.
        return current instanceof CapacityProviderResourceSettingsV2
                ? (CapacityProviderResourceSettingsV2) current : null;
    }

    /**
     * Overload taking the V2 type. The parent's setter accepts the same object because
     * CapacityProviderResourceSettingsV2 extends the parent's nested settings class.
     */
    public void setCapacityProviderResourceSettings(CapacityProviderResourceSettingsV2 capacityProviderResourceSettings) {
        this.capacityProviderResourceSettings = capacityProviderResourceSettings;
        // Without this call the getter above would keep returning whatever the parent held before,
        // since it reads from the parent and not from the local field.
        super.setCapacityProviderResourceSettings(capacityProviderResourceSettings);
    }

    /**
     * Capacity provider block for V4 requests. Each resource gets one structured object instead of
     * a bare identifier. The parent's flat accessors are overridden, backed by local fields and
     * hidden from JSON. The schema name gives this class a distinct entry in the generated OpenAPI
     * document.
     */
    @Schema(name = "CPDesktopCapacityProviderResourceSettingsCreateSpecV2", description = "Applicable To: Automated desktop pool. <br>" +
            "Capacity provider resource settings for Automated desktop pool.")
    public static class CapacityProviderResourceSettingsV2 extends CPDesktopPoolCreateSpec.CapacityProviderResourceSettings {

        @Valid
        @Schema(description = "List of storage settings that define where clones will be stored.")
        private List<StorageSettings> storageSettings;

        /**
         * Cascaded the same way as storageSettings. Entries keep the order in which they were
         * sent.
         */
        @Valid
        @Schema(description = "List of network settings that define the network configuration for clones.")
        private List<NetworkSettings> networkSettings;

        @Valid
        @Schema(description = "Specifies the workload container settings for the clones.")
        private WorkloadContainerSettings workloadContainerSettings;

        @Valid
        @Schema(description = "Specifies the VM container (folder) settings for the clones.")
        private VmContainerSettings vmContainerSettings;

        /**
         * This class stores both this object and the hidden resourcePoolId independently. It does
         * not itself choose between them.
         */
        @Valid
        @Schema(description = "Specifies the compute container (resource pool) settings for the clones. When set, this is " +
                "preferred over the deprecated resource_pool_id property.")
        private ComputeContainerSettings computeContainerSettings;

        @Valid
        @Schema(description = "Specifies the compute profile settings for the clones.")
        private ComputeProfileSettings computeProfileSettings;

        @Valid
        @Schema(description = "Specifies the image settings for the clones.")
        private ImageSettings imageSettings;

        /**
         * The single-object settings here are independent of one another. Nothing in this class
         * checks that any of them is set, or that an image and a snapshot refer to each other.
         */
        @Valid
        @Schema(description = "Specifies the image snapshot settings for the clones.")
        private ImageSnapshotSettings imageSnapshotSettings;

        // Override the old deprecated individual fields of the parent class capacityProviderResourceSettings
        @JsonIgnore
        private String folderId;

        /**
         * Each hidden field backs one overridden accessor pair. Values set through a V2 instance
         * therefore live here, not in whatever storage the parent class uses for the same
         * property.
         */
        @JsonIgnore
        private String resourcePoolId;

        @JsonIgnore
        private String imageId;

        @JsonIgnore
        private String imageSnapshotId;

        @JsonIgnore
        private String cloneDatastoreId;

        /**
         * Primitive, so it reads false until the deprecated setter is called.
         */
        @JsonIgnore
        private boolean useSeparateDatastoresReplicaAndOsDisks;

        @JsonIgnore
        private String replicaDiskDatastoreId;

        @JsonIgnore
        private String cloneDiskDatastorePolicyId;

        @JsonIgnore
        private String replicaDiskDatastorePolicyId;

        /**
         * Stays null unless the deprecated setter is called in Java.
         */
        @JsonIgnore
        private Map<String, String> networkAttributes;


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

        public VmContainerSettings getVmContainerSettings() {
            return vmContainerSettings;
        }

        public void setVmContainerSettings(VmContainerSettings vmContainerSettings) {
            this.vmContainerSettings = vmContainerSettings;
        }

        public List<StorageSettings> getStorageSettings() {
            return storageSettings;
        }

        public void setStorageSettings(List<StorageSettings> storageSettings) {
            this.storageSettings = storageSettings;
        }

        public List<NetworkSettings> getNetworkSettings() {
            return networkSettings;
        }

        public void setNetworkSettings(List<NetworkSettings> networkSettings) {
            this.networkSettings = networkSettings;
        }

        public WorkloadContainerSettings getWorkloadContainerSettings() {
            return workloadContainerSettings;
        }

        public void setWorkloadContainerSettings(WorkloadContainerSettings workloadContainerSettings) {
            this.workloadContainerSettings = workloadContainerSettings;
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


        // Make the old fields of CPDesktopPoolCreateSpec/CapacityProviderResourceSettings deprecated
        // and hide them from JSON.

        /**
         * No longer valid. Use vm_container_settings instead.
         */
        @JsonIgnore
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public String getFolderId() {
            // In Jackson, @JsonIgnore on the field and getter normally removes the whole folderId
            // property, setter included. An instance built from a request therefore leaves this
            // null.
            return folderId;
        }

        /**
         * No longer valid. Use vm_container_settings instead.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setFolderId(String folderId) {
            // Writes only the local field. The parent's setter is not called, so the parent's
            // state for this property is left as it was.
            this.folderId = folderId;
        }

        /**
         * No longer valid. Use compute_container_settings instead.
         */
        @JsonIgnore
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public String getResourcePoolId() {
            // Like the other overrides, this returns the local field only, never the parent's
            // value.
            return resourcePoolId;
        }

        /**
         * No longer valid. Use compute_container_settings instead.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setResourcePoolId(String resourcePoolId) {
            // Does not delegate to the parent, so parent-level reads of this property are
            // unaffected by the call.
            this.resourcePoolId = resourcePoolId;
        }

        /**
         * No longer valid. Use image_settings instead.
         */
        @JsonIgnore
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public String getImageId() {
            // Returns the local field, which is normally null for an instance bound from JSON.
            return imageId;
        }

        /**
         * No longer valid. Use image_settings instead.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setImageId(String imageId) {
            // Local write only; nothing copies this value into imageSettings.
            this.imageId = imageId;
        }

        /**
         * No longer valid. Use image_snapshot_settings instead.
         */
        @JsonIgnore
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public String getImageSnapshotId() {
            // Independent of imageSnapshotSettings; setting one never changes the other.
            return imageSnapshotId;
        }

        /**
         * No longer valid. Use image_snapshot_settings instead.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setImageSnapshotId(String imageSnapshotId) {
            // Local write only, without a call to the parent.
            this.imageSnapshotId = imageSnapshotId;
        }

        /**
         * No longer valid. Use storage_settings instead.
         */
        @JsonIgnore
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public String getCloneDatastoreId() {
            // The structured counterpart, StorageSettings, holds an id and a policyId for each
            // list entry, rather than one value per property.
            return cloneDatastoreId;
        }

        /**
         * No longer valid. Use storage_settings instead.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setCloneDatastoreId(String cloneDatastoreId) {
            // Nothing here adds an entry to storageSettings when this is set.
            this.cloneDatastoreId = cloneDatastoreId;
        }

        /**
         * No longer valid.
         */
        @JsonIgnore
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
            // False for any instance where the deprecated setter was never called, since the field
            // is primitive.
            return useSeparateDatastoresReplicaAndOsDisks;
        }

        /**
         * No longer valid.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setUseSeparateDatastoresReplicaAndOsDisks(boolean useSeparateDatastoresReplicaAndOsDisks) {
            // StorageSettings has no field for a replica and OS-disk split, so this flag has no
            // structured counterpart in V4 requests.
            this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
        }

        /**
         * No longer valid. Use storage_settings instead.
         */
        @JsonIgnore
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public String getReplicaDiskDatastoreId() {
            // Returns the local field; no lookup into storageSettings is made.
            return replicaDiskDatastoreId;
        }

        /**
         * No longer valid. Use storage_settings instead.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
            // Local write only; the parent's field for this property is not touched.
            this.replicaDiskDatastoreId = replicaDiskDatastoreId;
        }

        /**
         * No longer valid. Use storage_settings instead.
         */
        @JsonIgnore
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public String getCloneDiskDatastorePolicyId() {
            // Independent of any policyId held in storageSettings entries.
            return cloneDiskDatastorePolicyId;
        }

        /**
         * No longer valid. Use storage_settings instead.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setCloneDiskDatastorePolicyId(String cloneDiskDatastorePolicyId) {
            // Local write only, without a call to the parent.
            this.cloneDiskDatastorePolicyId = cloneDiskDatastorePolicyId;
        }

        /**
         * No longer valid. Use storage_settings instead.
         */
        @JsonIgnore
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public String getReplicaDiskDatastorePolicyId() {
            // Returns the local field; no lookup into storageSettings is made.
            return replicaDiskDatastorePolicyId;
        }

        /**
         * No longer valid. Use storage_settings instead.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setReplicaDiskDatastorePolicyId(String replicaDiskDatastorePolicyId) {
            // Local write only; the parent's field for this property is not touched.
            this.replicaDiskDatastorePolicyId = replicaDiskDatastorePolicyId;
        }

        /**
         * No longer valid. Use network_settings instead.
         */
        @JsonIgnore
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public Map<String, String> getNetworkAttributes() {
            // Returns the stored map reference itself, so a caller that changes the map changes
            // this object's state.
            return networkAttributes;
        }

        /**
         * No longer valid. Use network_settings instead.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setNetworkAttributes(Map<String, String> networkAttributes) {
            // Keeps the caller's map reference without copying it.
            this.networkAttributes = networkAttributes;
        }

    }

    @Schema(name = "CPDesktopPoolStorageSettingsCreateSpec", description = "Applicable To: Automated desktop pool. <br>" +
            "Specifies storage configuration for the clones.")
    public static class StorageSettings {

        @Schema(description = "The identifier of the storage location where clones will be stored.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the storage location where clones will be stored.",
                example = "storage-1")
        private String name;

        @Schema(description = "The identifier of the storage policy that is applied to the storage location used for clone creation.",
                example = "4k290b23-9837-2a4g-g12k-bb323562a839")
        private String policyId;

        /**
         * Free-form extras. When Jackson binds JSON into a Map of String to Object, it produces
         * strings, numbers, booleans, lists and nested maps to match the JSON value types.
         */
        @Schema(description = "Additional details of the resource container. Accepts any value type: String, Integer, Boolean," +
                " List, Map, etc.")
        private Map<String, Object> additionalDetails;

        /**
         * The getter and setter share the same map instance; no defensive copy is made.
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

    /**
     * One network entry in networkSettings. It has the same id, name and additionalDetails shape
     * as StorageSettings, but no policy id.
     */
    @Schema(name = "CPDesktopPoolNetworkSettingsCreateSpec", description = "Applicable To: Automated desktop pool. <br>" +
            "Specifies network configuration for the clones.")
    public static class NetworkSettings {

        @Schema(description = "The identifier of the machine network to be assigned to the clones during provisioning.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the machine network to be assigned to the clones during provisioning.",
                example = "network-1")
        private String name;

        /**
         * Open-ended; keys and values pass through this class unchecked.
         */
        @Schema(description = "Additional details of the network. Accepts any value type: String, Integer, Boolean," +
                " List, Map, etc.")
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

    /**
     * Workload container reference for the clones. It is a single object, not a list, and has no
     * hidden flat counterpart among the deprecated properties.
     */
    @Schema(name = "CPDesktopPoolWorkloadContainerSettingsCreateSpec", description = "Applicable To: Automated desktop pool. <br>" +
            "Specifies workload container configuration for the clones.")
    public static class WorkloadContainerSettings {

        @Schema(description = "The identifier of the workload container of the clones for provisioning.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the workload container of the clones for provisioning.",
                example = "workload-container-1")
        private String name;

        @Schema(description = "Additional details of the workload container. Accepts any value type: String, Integer, Boolean," +
                " List, Map, etc.")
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

    /**
     * Image reference standing in for the hidden imageId property. Its id and name are independent
     * and neither is required at this level.
     */
    @Schema(name = "CPDesktopPoolImageSettingsCreateSpec", description = "Applicable To: Automated desktop pool. <br>" +
            "Specifies image configuration for the clones.")
    public static class ImageSettings {

        @Schema(description = "The identifier of the image to be used for provisioning the clones.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the image to be used for provisioning the clones.",
                example = "golden-image-win11")
        private String name;

        /**
         * Carried as given; no key is read by this class.
         */
        @Schema(description = "Additional details of the image. Accepts any value type: String, Integer, Boolean," +
                " List, Map, etc.")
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

    /**
     * Snapshot reference held next to ImageSettings. This class does not check that the snapshot
     * belongs to the chosen image.
     */
    @Schema(name = "CPDesktopPoolImageSnapshotSettingsCreateSpec",
            description = "Applicable To: Automated desktop pool. <br>" +
            "Specifies image snapshot configuration for the clones.")
    public static class ImageSnapshotSettings {

        @Schema(description = "The identifier of the image snapshot to be used for provisioning the clones.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the image snapshot to be used for provisioning the clones.",
                example = "snapshot-v1.0")
        private String name;

        @Schema(description = "Additional details of the image snapshot. Accepts any value type: String, Integer, " +
                "Boolean, List, Map, etc.")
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

    /**
     * Folder reference standing in for the hidden folderId property. Like the other holders, it
     * has no required fields.
     */
    @Schema(name = "CPDesktopPoolVmContainerSettingsCreateSpec", description = "Applicable To: Automated desktop pool. <br>" +
            "Specifies VM container (folder) configuration for the clones.")
    public static class VmContainerSettings {

        @Schema(description = "The identifier of the VM container (folder) for the clones.",
                example = "a9d7c8b0-1e23-4145-a678-9c0d1e2f3a4b")
        private String id;

        @Schema(description = "The name of the VM container (folder) for the clones.",
                example = "vm-folder-1")
        private String name;

        @Schema(description = "Additional details of the VM container. Accepts any value type: String, Integer, Boolean," +
                " List, Map, etc.")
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

    /**
     * Resource pool reference standing in for the hidden resourcePoolId property. Both may be
     * present on one instance.
     */
    @Schema(name = "CPDesktopPoolComputeContainerSettingsCreateSpec", description = "Applicable To: Automated desktop pool. <br>" +
            "Specifies compute container (resource pool) configuration for the clones.")
    public static class ComputeContainerSettings {

        @Schema(description = "The identifier of the compute container (resource pool) for the clones.",
                example = "b0e8d9c1-2f34-4256-b789-0d1e2f3a4b5c")
        private String id;

        @Schema(description = "The name of the compute container (resource pool) for the clones.",
                example = "compute-container-1")
        private String name;

        @Schema(description = "Additional details of the compute container. Accepts any value type: String, Integer, Boolean," +
                " List, Map, etc.")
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

    /**
     * Compute profile reference. Like the workload container, it has no deprecated flat
     * counterpart among the hidden properties.
     */
    @Schema(name = "CPDesktopPoolComputeProfileSettingsCreateSpec", description = "Applicable To: Automated desktop pool. <br>" +
            "Specifies compute profile configuration for the clones.")
    public static class ComputeProfileSettings {

        @Schema(description = "The identifier of the compute profile for the clones.",
                example = "c1f9e0d2-3a45-4367-c890-1e2f3a4b5c6d")
        private String id;

        @Schema(description = "The name of the compute profile for the clones.",
                example = "compute-profile-1")
        private String name;

        @Schema(description = "Additional details of the compute profile. Accepts any value type: String, Integer, Boolean," +
                " List, Map, etc.")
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

        /**
         * Returns the same map instance that the setter stored.
         */
        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }
}
