/*
 * A mutable pool-info model, serialized with Jackson and described with OpenAPI annotations, that
 * extends CPDesktopPoolInfoV3 with two machine-name display flags and its own capacity-provider
 * settings object. Its nested CapacityProviderResourceSettingsV3 extends the V2 settings type and
 * adds datacenter and resource-group ids plus small id, name and additionalDetails holders for
 * image, snapshot, compute container, compute profile, network, storage, workload container and VM
 * container. The same nested type overrides the flat V2 accessors with its own Jackson-ignored
 * fields, so those values live only in Java code. No shown method validates, converts or links
 * values; Jackson or callers fill instances through setters and read them back through getters.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

/**
 * The annotation lists six Filter classes: the And and Or combinators, plus equals, starts-with,
 * contains and ends-with matching. Adding or removing a class here changes the set of filters
 * declared for this model.
 */
@FilterMask(
        filterMasks = {
                Filter.AndFilter.class,
                Filter.OrFilter.class,
                Filter.EqualsFilter.class,
                Filter.StartsWithFilter.class,
                Filter.ContainsFilter.class,
                Filter.EndsWithFilter.class
        }
)
@Schema(description = "Information related to desktop pool.")
public class CPDesktopPoolInfoV4 extends CPDesktopPoolInfoV3 {

    // This is a primitive boolean, so when the JSON property is missing it keeps Java's false,
    // which matches the documented default. After binding, an omitted value cannot be told apart
    // from an explicit false.
    @Schema(description = "Applicable To: Dedicated desktop pools with default value as false.<br>"
            + "Indicates whether users should see the hostname of the machine assigned to them instead of display_name when "
            + "they connect using Horizon Client. If no machine is assigned to the user then \"display_name (No machine assigned)\" "
            + "will be displayed in the client.<br>", example = "false")
    private boolean displayAssignedMachineName;
    // This flag also falls back to false when it is absent. The precedence between this flag and
    // displayAssignedMachineName that the schema describes is not applied in this class, which
    // stores and returns each flag on its own.
    @Schema(description = "Applicable To: Dedicated desktop pools with default value as false.<br>"
            + "Indicates whether users should see the machine alias of the machine assigned to them instead of display_name when they connect using Horizon Client. "
            + "If no machine is assigned to the user then \"display_name (No machine assigned)\" will be displayed in the client. "
            + "If both display_assigned_machine_name and this property is set to true, machine alias of the assigned machine is displayed "
            + "if the user has machine alias set. Otherwise hostname will be displayed.<br>", example = "false")
    private boolean displayMachineAlias;
    // The nested settings object lives in this class's own private field, typed as the V3
    // settings, so it is separate from any storage the parent class keeps.
    @Schema(description = "Applicable To: Automated desktop pool. <br>Capacity provider resource settings for Automated desktop pool.")
    private CapacityProviderResourceSettingsV3 capacityProviderResourceSettings;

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

    // The getter overrides the parent's with a V3 return type, so code holding this class gets the
    // richer settings without a cast. Code holding a parent reference still reaches this field
    // through dynamic dispatch.
    @Override
    public CapacityProviderResourceSettingsV3 getCapacityProviderResourceSettings() {
        return capacityProviderResourceSettings;
    }

    // The reference is stored as given, and null is accepted; after a null is set, the getter
    // above returns null.
    public void setCapacityProviderResourceSettings(CapacityProviderResourceSettingsV3 capacityProviderResourceSettings) {
        this.capacityProviderResourceSettings = capacityProviderResourceSettings;
    }

    // Every overriding getter here carries @JsonIgnore along with its backing field. Jackson
    // therefore leaves those deprecated properties out of this type's JSON, while Java code can
    // still set and read them through the accessors.
    @Schema(description = "Applicable To: Automated desktop pool. <br>Capacity provider resource settings for Automated desktop pool.")
    public static class CapacityProviderResourceSettingsV3 extends CPDesktopPoolInfoV2.CapacityProviderResourceSettingsV2 {

        /**
         * The datacenter and the resource group each have an id and a separate identifier; the
         * examples show an id and a path. Both are plain strings, and nothing here checks that the
         * two agree.
         */
        @Schema(description = "The id of the datacenter.", example = "datacenter-3")
        private String datacenterId;

        @Schema(description = "The identifier of the datacenter.", example = "/Datacenter")
        private String datacenterIdentifier;

        @Schema(description = "The id of the resource group.", example = "cluster-3")
        private String resourceGroupId;

        @Schema(description = "The identifier of the resource group.", example = "/Datacenter/host/Cluster")
        private String resourceGroupIdentifier;

        /**
         * A list lets a pool carry several network entries. The field stays null when the JSON
         * omits it, which differs from an empty list that was sent explicitly.
         */
        @Schema(description = "Network settings.")
        private List<NetworkSettings> networkSettings;

        /**
         * The same null-versus-empty distinction as networkSettings applies here. Each entry can
         * carry a storage id, a policy id, a legacy path, or any mix of these.
         */
        @Schema(description = "Storage container and policies.")
        private List<StorageSettings> storageSettings;

        @Schema(description = "Workload container settings.")
        private WorkloadContainerSettings workloadContainerSettings;

        @Schema(description = "VM container (folder) settings.")
        private VmContainerSettings vmContainerSettings;

        /**
         * The schema prefers this holder over resource_pool_id, but that preference is left to
         * consumers: nothing in this class reads either value to fill the other.
         */
        @Schema(description = "Compute container (resource pool) settings. "
                + "When set, this is preferred over the deprecated resource_pool_id property.")
        private ComputeContainerSettings computeContainerSettings;

        @Schema(description = "Compute profile settings.")
        private ComputeProfileSettings computeProfileSettings;

        /**
         * Preference over image_id is documented only; imageSettings and the deprecated imageId
         * are stored independently.
         */
        @Schema(description = "Image settings. When set, this is preferred over the deprecated image_id property.")
        private ImageSettings imageSettings;

        @Schema(description = "Image snapshot settings. When set, this is preferred over the deprecated image_snapshot_id property.")
        private ImageSnapshotSettings imageSnapshotSettings;

        @JsonIgnore
        private String folderId;

        @JsonIgnore
        private String resourcePoolId;
        @JsonIgnore
        private String imageId;
        @JsonIgnore
        private String imageSnapshotId;
        @JsonIgnore
        private String cloneDatastoreId;
        /**
         * Because it is primitive, the overriding getter returns false until a caller sets it.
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
         * This holds the deprecated network attributes as a string map; the schema example shows a
         * network_id key. The map is kept by reference, not copied.
         */
        @JsonIgnore
        private Map<String, String> networkAttributes;
        @JsonIgnore
        private String resourcePoolIdentifier;
        @JsonIgnore
        private String imageIdentifier;
        @JsonIgnore
        private String imageSnapshotIdentifier;

        /**
         * Getters and setters for the structured holders pass references straight through, so a
         * change made to a returned holder is visible in this object.
         */
        public ImageSnapshotSettings getImageSnapshotSettings() {
            return imageSnapshotSettings;
        }

        public void setImageSnapshotSettings(ImageSnapshotSettings imageSnapshotSettings) {
            this.imageSnapshotSettings = imageSnapshotSettings;
        }

        public ImageSettings getImageSettings() {
            return imageSettings;
        }

        public void setImageSettings(ImageSettings imageSettings) {
            this.imageSettings = imageSettings;
        }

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

        // Deprecated V3 properties - These properties are deprecated and will be removed in a future release.
        // Use the new nested settings classes (imageSettings, imageSnapshotSettings, computeContainerSettings,
        // computeProfileSettings, storageSettings, networkSettings, etc.) instead.

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Folder where the machines are deployed to. Deprecated: Use vm_container_settings instead.",
                example = "a9d7c8b0-1e23-4145-a678-9c0d1e2f3a4b", deprecated = true)
        public String getFolderId() {
            // The getter returns only what setFolderId stored and never consults
            // vmContainerSettings. Setting only the new holder therefore leaves this value null.
            return folderId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setFolderId(String folderId) {
            // The setter writes this class's field. Because it overrides the V2 setter, calls made
            // through a V2 reference land here too.
            this.folderId = folderId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Resource pool where the machines are deployed to. Deprecated: Use compute_container_settings instead.",
                example = "resgroup-1", deprecated = true)
        public String getResourcePoolId() {
            // This is independent of computeContainerSettings; each value is stored and read
            // separately.
            return resourcePoolId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setResourcePoolId(String resourcePoolId) {
            this.resourcePoolId = resourcePoolId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Resource pool identifier. Deprecated: Use compute_container_settings.name instead.",
                example = "resgroup-1", deprecated = true)
        public String getResourcePoolIdentifier() {
            // The value is kept apart from resourcePoolId and from
            // computeContainerSettings.getName(), and none of the three keeps the others in step.
            return resourcePoolIdentifier;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setResourcePoolIdentifier(String resourcePoolIdentifier) {
            this.resourcePoolIdentifier = resourcePoolIdentifier;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Golden image identifier. Deprecated: Use image_settings.id instead.",
                example = "0a950b74-5175-4a4a-b73e-bb323562ba34", deprecated = true)
        public String getImageId() {
            // The value is not derived from imageSettings.getId(), so a caller that needs both
            // forms must set both.
            return imageId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Golden image identifier. Deprecated: Use image_settings.name instead.",
                example = "golden-image-win11", deprecated = true)
        public String getImageIdentifier() {
            // This is independent of imageSettings.getName(); setting one leaves the other
            // unchanged.
            return imageIdentifier;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setImageIdentifier(String imageIdentifier) {
            this.imageIdentifier = imageIdentifier;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Golden image snapshot identifier. Deprecated: Use image_snapshot_settings.id instead.",
                example = "80ba9ed8-f8b7-43c8-ae3c-4c14bc5b230e", deprecated = true)
        public String getImageSnapshotId() {
            // This is not derived from imageSnapshotSettings; the getter returns null unless
            // setImageSnapshotId was called.
            return imageSnapshotId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setImageSnapshotId(String imageSnapshotId) {
            this.imageSnapshotId = imageSnapshotId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Golden image snapshot identifier. Deprecated: Use image_snapshot_settings.name instead.",
                example = "snapshot-v1.0", deprecated = true)
        public String getImageSnapshotIdentifier() {
            // This is held separately from imageSnapshotSettings.getName() and from
            // imageSnapshotId.
            return imageSnapshotIdentifier;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setImageSnapshotIdentifier(String imageSnapshotIdentifier) {
            this.imageSnapshotIdentifier = imageSnapshotIdentifier;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Datastore to store the machines. Deprecated: Use storage_settings instead.",
                example = "datastore-1", deprecated = true)
        public String getCloneDatastoreId() {
            // The value is not computed from storageSettings, so a pool can have this null while
            // storageSettings holds entries.
            return cloneDatastoreId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setCloneDatastoreId(String cloneDatastoreId) {
            this.cloneDatastoreId = cloneDatastoreId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Indicates whether to use separate datastores for replica and OS disks. Deprecated: Use storage_settings instead.",
                example = "false", deprecated = true)
        public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
            // The getter returns the primitive default false when the value was never set;
            // storageSettings is not consulted.
            return useSeparateDatastoresReplicaAndOsDisks;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setUseSeparateDatastoresReplicaAndOsDisks(boolean useSeparateDatastoresReplicaAndOsDisks) {
            this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Datastore to store replica disks. Deprecated: Use storage_settings instead.",
                example = "datastore-1", deprecated = true)
        public String getReplicaDiskDatastoreId() {
            // Like the other datastore fields, this is only a stored string and is not read from
            // the storageSettings entries.
            return replicaDiskDatastoreId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
            this.replicaDiskDatastoreId = replicaDiskDatastoreId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Clone disk datastore policy id. Deprecated: Use storage_settings instead.",
                example = "policy-1", deprecated = true)
        public String getCloneDiskDatastorePolicyId() {
            // The policy id is stored on its own; it is not matched to cloneDatastoreId or to any
            // storageSettings entry.
            return cloneDiskDatastorePolicyId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setCloneDiskDatastorePolicyId(String cloneDiskDatastorePolicyId) {
            this.cloneDiskDatastorePolicyId = cloneDiskDatastorePolicyId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Replica disk datastore policy id. Deprecated: Use storage_settings instead.",
                example = "policy-2", deprecated = true)
        public String getReplicaDiskDatastorePolicyId() {
            // Kept apart from replicaDiskDatastoreId; nothing here pairs the policy with its
            // datastore.
            return replicaDiskDatastorePolicyId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setReplicaDiskDatastorePolicyId(String replicaDiskDatastorePolicyId) {
            this.replicaDiskDatastorePolicyId = replicaDiskDatastorePolicyId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Network attributes (for example, network id). Deprecated: Use network_settings instead.",
                example = "{\"network_id\": \"c9896e51-48a2-4d82-ae9e-a0246981b473\"}", deprecated = true)
        public Map<String, String> getNetworkAttributes() {
            // The getter returns the map reference held, or null, so a caller that mutates the
            // result changes this object's state.
            return networkAttributes;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setNetworkAttributes(Map<String, String> networkAttributes) {
            // The setter stores the caller's map itself, so later changes to that map show up
            // through the getter.
            this.networkAttributes = networkAttributes;
        }

        /**
         * These are plain accessor pairs for the new datacenter and resource-group properties, and
         * each returns null until set.
         */
        public String getDatacenterId() {
            return datacenterId;
        }

        public void setDatacenterId(String datacenterId) {
            this.datacenterId = datacenterId;
        }

        public String getDatacenterIdentifier() {
            return datacenterIdentifier;
        }

        public void setDatacenterIdentifier(String datacenterIdentifier) {
            this.datacenterIdentifier = datacenterIdentifier;
        }

        public String getResourceGroupId() {
            return resourceGroupId;
        }

        public void setResourceGroupId(String resourceGroupId) {
            this.resourceGroupId = resourceGroupId;
        }

        public String getResourceGroupIdentifier() {
            return resourceGroupIdentifier;
        }

        public void setResourceGroupIdentifier(String resourceGroupIdentifier) {
            this.resourceGroupIdentifier = resourceGroupIdentifier;
        }

        /**
         * The getter returns the live list, not a copy, so adding or removing entries through the
         * result alters this settings object.
         */
        public List<NetworkSettings> getNetworkSettings() {
            return networkSettings;
        }

        /**
         * A null argument is stored as is, so later readers must handle a null list as well as an
         * empty one.
         */
        public void setNetworkSettings(List<NetworkSettings> networkSettings) {
            this.networkSettings = networkSettings;
        }

        public List<StorageSettings> getStorageSettings() {
            return storageSettings;
        }

        public void setStorageSettings(List<StorageSettings> storageSettings) {
            this.storageSettings = storageSettings;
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
    }

    // Each holder below sets a name in its @Schema, giving it a CapacityProvider-prefixed
    // component name in the generated OpenAPI document instead of the simple Java class name.
    @Schema(description = "Image settings.", name = "CapacityProviderImageSettings")
    public static class ImageSettings {

        @Schema(description = "The identifier of the image.", example = "e7b5a6f8-9c01-4f23-e456-7a8b9c0d1e2f")
        private String id;

        @Schema(description = "The name of the image.", example = "golden-image-win11")
        private String name;

        /**
         * When binding into Object, Jackson maps untyped JSON values to natural Java types such as
         * String, Integer, Boolean, List or LinkedHashMap. A reader must check each value's type
         * before casting it.
         */
        @Schema(description = "Additional details of the image. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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
         * The getter returns the stored map itself, which is null when the JSON omitted it.
         */
        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }

    // This has the same id, name and additionalDetails shape as ImageSettings, and it is not
    // linked to any ImageSettings instance.
    @Schema(description = "Image snapshot settings.", name = "CapacityProviderImageSnapshotSettings")
    public static class ImageSnapshotSettings {

        @Schema(description = "The identifier of the image snapshot.", example = "f8c6b7a9-0d12-4034-f567-8b9c0d1e2f3a")
        private String id;

        @Schema(description = "The name of the image snapshot.", example = "snapshot-v1.0")
        private String name;

        @Schema(description = "Additional details of the image snapshot. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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

    // The holder is stored under computeContainerSettings and documented as preferred over
    // resource_pool_id, but it does not feed the deprecated field.
    @Schema(description = "Compute container (resource pool) settings.", name = "CapacityProviderComputeContainerSettings")
    public static class ComputeContainerSettings {

        @Schema(description = "The identifier of the compute container (resource pool).", example = "b0e8d9c1-2f34-4256-b789-0d1e2f3a4b5c")
        private String id;

        @Schema(description = "The name of the compute container (resource pool).", example = "compute-container-1")
        private String name;

        @Schema(description = "Additional details of the compute container. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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

    // The compute profile has no deprecated flat counterpart in this file; it exists only in this
    // structured form.
    @Schema(description = "Compute profile settings.", name = "CapacityProviderComputeProfileSettings")
    public static class ComputeProfileSettings {

        @Schema(description = "The identifier of the compute profile.", example = "c1f9e0d2-3a45-4367-c890-1e2f3a4b5c6d")
        private String id;

        @Schema(description = "The name of the compute profile.", example = "compute-profile-1")
        private String name;

        @Schema(description = "Additional details of the compute profile. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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

    // This is one entry in the networkSettings list, so a pool can describe several networks, each
    // with its own id, name and details.
    @Schema(description = "Network settings.", name = "CapacityProviderNetworkSettingsInfo")
    public static class NetworkSettings {

        /**
         * The example id has the same form as the network_id example in the deprecated
         * networkAttributes schema, yet the two are stored in unrelated fields.
         */
        @Schema(description = "The identifier of the machine network to be assigned to the clones.",
                example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
        private String id;

        @Schema(description = "The name of the machine network to be assigned to the clones.", example = "network-1")
        private String name;

        @Schema(description = "Additional details of the network. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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

    // This is one entry in the storageSettings list, which the schema documents in place of the
    // deprecated datastore and policy fields.
    @Schema(description = "Storage settings.", name = "CapacityProviderStorageSettingsInfo")
    public static class StorageSettings {

        @Schema(description = "The identifier of the storage location where clones will be stored.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the storage location where clones will be stored.", example = "storage-1")
        private String name;

        /**
         * The policy id sits in the same entry as the storage location, so each entry in the list
         * pairs a location with its own policy.
         */
        @Schema(description = "The identifier of the storage policy applied to the storage location.",
                example = "4k290b23-9837-2a4g-g12k-bb323562a839")
        private String policyId;

        /**
         * The storage path is a free string, and nothing here parses the bracketed datastore part
         * out of it. It can also be set at the same time as id.
         */
        @Schema(description = "The storage path for legacy vSphere-sourced desktop pools "
                + "(e.g. \"[datastore] /path/to/ds\"). "
                + "Populated only for old pool types that store a plain path string rather than a structured storage_id.",
                example = "[datastore1] /vms/pool1")
        private String storagePath;

        @Schema(description = "Additional details of the storage. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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

        public String getPolicyId() {
            return policyId;
        }

        public void setPolicyId(String policyId) {
            this.policyId = policyId;
        }

        public String getStoragePath() {
            return storagePath;
        }

        public void setStoragePath(String storagePath) {
            this.storagePath = storagePath;
        }

        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }

    // This is a single holder rather than a list, and it has no deprecated counterpart among the
    // overridden accessors.
    @Schema(description = "Workload container settings.", name = "CapacityProviderWorkloadContainerSettings")
    public static class WorkloadContainerSettings {

        @Schema(description = "The identifier of the workload container of the clones.",
                example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the workload container of the clones.", example = "workload-container-1")
        private String name;

        @Schema(description = "Additional details of the workload container. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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

    // The schema documents this holder in place of folder_id, but getFolderId does not read it, so
    // the two must be set separately.
    @Schema(description = "VM container (folder) settings.", name = "CapacityProviderVmContainerSettings")
    public static class VmContainerSettings {

        @Schema(description = "The identifier of the VM container (folder).", example = "a9d7c8b0-1e23-4145-a678-9c0d1e2f3a4b")
        private String id;

        @Schema(description = "The name of the VM container (folder).", example = "vm-folder-1")
        private String name;

        @Schema(description = "Additional details of the VM container. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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
         * As in every holder here, the getter returns the stored map reference, or null when it
         * was never set.
         */
        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }

}
