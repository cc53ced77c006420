/*
 * Describes the JSON shape of a farm record and adds a level on top of CPFarmInfoV2, where the
 * automated-farm settings carry structured provider resource objects instead of flat identifier
 * strings. At each of three levels the V3 type overrides the parent getter with a narrower return
 * type and reads its own field, so a caller holding a parent-typed reference still gets the V2
 * object through dynamic dispatch. The older flat properties stay as Java-side backing fields
 * hidden from JSON by @JsonIgnore. The bottom types each carry an id, a name and an open details
 * map, and all classes are plain mutable beans with no validation, so object fields stay null
 * until set.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

/**
 * The schema description below spells out the same six filter names as literal strings instead of
 * reading them from this list, so a change to the list leaves the published text out of date
 * unless both are edited.
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, // And
        Filter.OrFilter.class,// Or
        Filter.EqualsFilter.class, // Equals
        Filter.StartsWithFilter.class, // StartsWith
        Filter.ContainsFilter.class, // Contains
        Filter.EndsWithFilter.class, // EndsWith
})
@Schema(description = "Information related to Farm.<br>"
        + "List API returning this information can use search filter query to filter on specific fields "
        + "supported by filters.<br>" + "Supported Filters: '" + "And" + "', '" + "Or" + "', '"
        + "Equals" + "', '" + "StartsWith" + "', '" + "Contains" + "' and '" + "EndsWith"
        + "'.<br>" + "See the field description to know the filter types it supports.")
public class CPFarmInfoV3 extends CPFarmInfoV2 {

    
    // Declared with the V2 type in this class, so it is a separate field from anything the parent
    // declares; only the overriding getter below makes it the value callers see.
    @Sortable(isNestedClass = true)
    @Filterable(nestedFiltering = true)
    @Schema(
            description = "Settings for Automated farm. This is set when type is AUTOMATED."
    )
    private CPAutomatedFarmSettingsV2 automatedFarmSettings;

    // Narrows the parent's return type and reads only this class's field, so the result is
    // whatever setAutomatedFarmSettings last stored, or null if it was never called.
    @Override
    public CPAutomatedFarmSettingsV2 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    // Only path in this class that fills the field read by the getter above; passing null clears
    // it.
    public void setAutomatedFarmSettings(CPAutomatedFarmSettingsV2 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    // Keeps every other automated-farm setting as inherited from
    // CPFarmInfo.CPAutomatedFarmSettings and narrows only the provider resource settings accessor
    // to the V2 type.
    @Schema(description = "Settings for Automated farm")
    public static class CPAutomatedFarmSettingsV2 extends CPFarmInfo.CPAutomatedFarmSettings {

        /**
         * Held here so the overriding getter below can return the V2 type; it stays null until the
         * setter is called.
         */
        @Schema(description = "Provider resource settings")
        private CPFarmCapacityProviderResourceSettingsV2 capacityProviderResourceSettings;

        /**
         * Returns this level's field and not the parent's, so it matches only what the setter
         * below stored.
         */
        @Override
        public CPFarmCapacityProviderResourceSettingsV2 getCapacityProviderResourceSettings() {
            return capacityProviderResourceSettings;
        }

        /**
         * Stores the reference as given; later changes made through the caller's object show up
         * here.
         */
        public void setCapacityProviderResourceSettings(CPFarmCapacityProviderResourceSettingsV2 capacityProviderResourceSettings) {
            this.capacityProviderResourceSettings = capacityProviderResourceSettings;
        }
    }

    // Holds two forms of provider resource data side by side: structured settings objects that
    // Jackson handles by default, and deprecated flat strings, a list and a boolean that are kept
    // out of JSON. Nothing in this class copies values between the two forms; for example setting
    // imageSettings with name "golden-image-win11" leaves getImageIdentifier() returning whatever
    // setImageIdentifier last stored, or null. Code that fills one form and reads the other must
    // bridge them itself.
    @Schema(description = "Capacity provider resource settings")
    public static class CPFarmCapacityProviderResourceSettingsV2 extends CPFarmInfo.CPFarmCapacityProviderResourceSettings {

        /**
         * A list, so one farm can name several storage locations, each with its own policy; when
         * unset it stays null rather than empty, so readers must handle both.
         */
        @Schema(description = "Storage container and policies.")
        private List<StorageSettings> storageSettings;

        /**
         * Holds NetworkSettingsV2 entries and is separate from the deprecated networks list below,
         * which holds CPFarmInfo.NetworkSettings; the two lists are never synced here.
         */
        @Schema(description = "Network settings.")
        private List<NetworkSettingsV2> networkSettings;

        /**
         * Single object rather than a list: one workload container per farm in this model.
         */
        @Schema(description = "Specifies the workload container settings for the clones.")
        private WorkloadContainerSettings workloadContainerSettings;

        /**
         * Structured counterpart of folderId and folderIdentifier below; setting it does not
         * change either of them.
         */
        @Schema(description = "VM container (folder) settings.")
        private VmContainerSettings vmContainerSettings;

        /**
         * The description calls resource_pool_id deprecated, and the matching flat fields are
         * resourcePoolId and resourcePoolIdentifier; this class stores all three independently and
         * applies no preference itself.
         */
        @Schema(description = "Compute container (resource pool) settings. When set, this is preferred over the deprecated resource_pool_id property.")
        private ComputeContainerSettings computeContainerSettings;

        /**
         * Has no deprecated flat counterpart among the backing fields below.
         */
        @Schema(description = "Compute profile settings.")
        private ComputeProfileSettings computeProfileSettings;

        /**
         * Structured counterpart of imageId and imageIdentifier; its id and name are not mirrored
         * into them.
         */
        @Schema(description = "Image settings. When set, this is preferred over the deprecated image_id property.")
        private ImageSettings imageSettings;

        /**
         * Structured counterpart of imageSnapshotId and imageSnapshotIdentifier, kept apart from
         * them in the same way.
         */
        @Schema(description = "Image snapshot settings. When set, this is preferred over the deprecated image_snapshot_id property.")
        private ImageSnapshotSettings imageSnapshotSettings;

        // Backing fields for deprecated properties
        @JsonIgnore
        private String imageId;
        @JsonIgnore
        private String imageIdentifier;
        @JsonIgnore
        private String imageSnapshotId;
        @JsonIgnore
        private String imageSnapshotIdentifier;
        @JsonIgnore
        private String resourcePoolId;
        @JsonIgnore
        private String resourcePoolIdentifier;
        @JsonIgnore
        private String folderId;
        @JsonIgnore
        private String folderIdentifier;
        /**
         * Uses the older CPFarmInfo.NetworkSettings element type, unlike networkSettings above.
         */
        @JsonIgnore
        private List<CPFarmInfo.NetworkSettings> networks;
        /**
         * Primitive, so it reads false until set and cannot express "not provided" the way the
         * null object fields can.
         */
        @JsonIgnore
        private boolean useSeparateDatastoresReplicaAndOsDisks;
        /**
         * Single datastore id; storageSettings above can list several locations, but nothing here
         * derives one from the other.
         */
        @JsonIgnore
        private String replicaDiskDatastoreId;

        /**
         * Each accessor for the structured settings returns the stored object itself, so edits
         * made through the returned reference change this instance.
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

        // -------------------------------------------------------------------------
        // Deprecated getters/setters
        // -------------------------------------------------------------------------

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Folder where the machines are deployed to. "
                + "Deprecated: Use vm_container_settings instead.",
                example = "a9d7c8b0-1e23-4145-a678-9c0d1e2f3a4b", deprecated = true)
        public String getFolderId() {
            // Reads this subclass's field; with @JsonIgnore on both field and getter, folderId is
            // left out of JSON and the folder travels only through vmContainerSettings.
            return folderId;
        }

        /**
         * Overriding the setter as well as the getter keeps writes and reads on the same field of
         * this class.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setFolderId(String folderId) { this.folderId = folderId; }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Folder identifier, can be name or path. "
                + "Deprecated: Use vm_container_settings instead.",
                example = "folder-1", deprecated = true)
        public String getFolderIdentifier() {
            // Stays null when only vmContainerSettings is filled; no fallback to its name is made.
            return folderIdentifier;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setFolderIdentifier(String folderIdentifier) { this.folderIdentifier = folderIdentifier; }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Resource pool where the machines are deployed to. "
                + "Deprecated: Use compute_container_settings instead.",
                example = "645b3a5-e7d0-8ad6-a1e3-98168dd1ed51", deprecated = true)
        public String getResourcePoolId() {
            // Setting computeContainerSettings with id "b0e8..." does not change this value; it
            // stays null unless setResourcePoolId is called.
            return resourcePoolId;
        }

        /**
         * Same override pairing as the folder setters, so the getter above returns what is stored
         * here.
         */
        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setResourcePoolId(String resourcePoolId) { this.resourcePoolId = resourcePoolId; }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Resource pool identifier. "
                + "Deprecated: Use compute_container_settings.name instead.",
                example = "e545f3a5-e7d0-5ad6-a1e6-98168dd1ed51", deprecated = true)
        public String getResourcePoolIdentifier() {
            // Independent of computeContainerSettings.name, which its description points to.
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
        @Schema(description = "Golden image id. "
                + "Deprecated: Use image_settings.id instead.",
                example = "3d45b3a5-e7d0-4ad6-a1e3-37168dd1ed51", deprecated = true)
        public String getImageId() {
            // Returns only the flat field; imageSettings.getId() is never consulted here.
            return imageId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setImageId(String imageId) { this.imageId = imageId; }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Golden image identifier. "
                + "Deprecated: Use image_settings.name instead.",
                example = "vm-name", deprecated = true)
        public String getImageIdentifier() {
            // Independent of imageSettings.getName().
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
        @Schema(description = "Golden image snapshot id. "
                + "Deprecated: Use image_snapshot_settings.id instead.",
                example = "df45b3a5-e7d0-5ad6-a1e6-79328dd1hg51", deprecated = true)
        public String getImageSnapshotId() {
            // Independent of imageSnapshotSettings.getId(), and hidden from JSON like the other
            // flat fields.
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
        @Schema(description = "Golden image snapshot identifier. "
                + "Deprecated: Use image_snapshot_settings.name instead.",
                example = "snapshot-1", deprecated = true)
        public String getImageSnapshotIdentifier() {
            // Independent of imageSnapshotSettings.getName().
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
        @Schema(description = "Network settings. Deprecated: Use network_settings instead.",
                deprecated = true)
        public List<CPFarmInfo.NetworkSettings> getNetworks() {
            // Returns the stored list itself, so adding to it changes this instance; null until
            // setNetworks is called.
            return networks;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setNetworks(List<CPFarmInfo.NetworkSettings> networks) { this.networks = networks; }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        @JsonIgnore
        @Schema(description = "Indicates whether to use separate datastores for replica and OS disks. "
                + "Deprecated: Use storage_settings instead.",
                example = "false", deprecated = true)
        public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
            // Defaults to false; storageSettings carries no flag that updates it.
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
        @Schema(description = "Datastore to store replica disks. "
                + "Deprecated: Use storage_settings instead.",
                example = "datastore-1", deprecated = true)
        public String getReplicaDiskDatastoreId() {
            // Hidden from JSON; a replica datastore is expressed only through the storageSettings
            // list in the structured form.
            return replicaDiskDatastoreId;
        }

        @Override
        @Deprecated(since = "2609", forRemoval = true)
        public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
            this.replicaDiskDatastoreId = replicaDiskDatastoreId;
        }
        /**
         * Returns the stored list itself, null until set.
         */
        public List<NetworkSettingsV2> getNetworkSettings() {
            return networkSettings;
        }

        public void setNetworkSettings(List<NetworkSettingsV2> networkSettings) {
            this.networkSettings = networkSettings;
        }

        /**
         * Returns the stored list itself; callers adding entries modify this instance.
         */
        public List<StorageSettings> getStorageSettings() {
            return storageSettings;
        }

        public void setStorageSettings(List<StorageSettings> storageSettings) {
            this.storageSettings = storageSettings;
        }

        /**
         * Workload container accessors follow the same store-and-return pattern with no copying.
         */
        public WorkloadContainerSettings getWorkloadContainerSettings() {
            return workloadContainerSettings;
        }

        public void setWorkloadContainerSettings(WorkloadContainerSettings workloadContainerSettings) {
            this.workloadContainerSettings = workloadContainerSettings;
        }

        /**
         * Folder data read from here does not reach getFolderId or getFolderIdentifier.
         */
        public VmContainerSettings getVmContainerSettings() {
            return vmContainerSettings;
        }

        public void setVmContainerSettings(VmContainerSettings vmContainerSettings) {
            this.vmContainerSettings = vmContainerSettings;
        }
    }

    // Published under the schema name CPFarmImageSettings instead of the simple class name. A bare
    // holder of id, name and a free-form details map; this code requires none of the three.
    @Schema(description = "Image settings.", name = "CPFarmImageSettings")
    public static class ImageSettings {

        @Schema(description = "The identifier of the image.", example = "e7b5a6f8-9c01-4f23-e456-7a8b9c0d1e2f")
        private String id;

        @Schema(description = "The name of the image.", example = "golden-image-win11")
        private String name;

        /**
         * Typed as Object values, so Jackson fills them with whatever JSON type arrives, such as
         * numbers, booleans, lists or nested maps; readers must check the type before casting.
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
         * Returns the stored map itself, so changes by the caller are seen here.
         */
        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        /**
         * Keeps the caller's map reference; a later change to that map changes this object too.
         */
        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }

    // Published as CPFarmImageSnapshotSettings; same id, name and details shape as ImageSettings.
    @Schema(description = "Image snapshot settings.", name = "CPFarmImageSnapshotSettings")
    public static class ImageSnapshotSettings {

        @Schema(description = "The identifier of the image snapshot.", example = "f8c6b7a9-0d12-4034-f567-8b9c0d1e2f3a")
        private String id;

        @Schema(description = "The name of the image snapshot.", example = "snapshot-v1.0")
        private String name;

        /**
         * Open-typed values as in ImageSettings, so each entry needs a type check before use.
         */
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

    // Published as CapacityProviderNetworkSettings, a name distinct from the older
    // CPFarmInfo.NetworkSettings type used by the deprecated networks list.
    @Schema(description = "Network settings.", name = "CapacityProviderNetworkSettings")
    public static class NetworkSettingsV2 {

        @Schema(description = "The identifier of the network", example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
        private String id;

        @Schema(description = "The name of the network", example = "network-1")
        private String name;

        /**
         * Free-form map; whatever keys arrive are kept as given.
         */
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

    // Published as CapacityProviderStorageSettings; beyond the shared id, name and details it adds
    // policyId and storagePath.
    @Schema(description = "Storage settings.", name = "CapacityProviderStorageSettings")
    public static class StorageSettings {

        @Schema(description = "The identifier of the storage location where clones will be stored.", example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the storage location where clones will be stored.", example = "storage-1")
        private String name;

        /**
         * Applies to this one entry, so each storage location in the list can carry its own
         * policy.
         */
        @Schema(description = "The identifier of the storage policy applied to the storage location.", example = "4k290b23-9837-2a4g-g12k-bb323562a839")
        private String policyId;

        /**
         * A plain path string kept alongside id; nothing here checks that only one of the two is
         * filled.
         */
        @Schema(description = "The storage path for legacy vSphere-sourced desktop pools (e.g. \"[datastore] /path/to/ds\"). "
                + "Populated only for old pool types that store a plain path string rather than a structured storage_id.", example = "[datastore1] /vms/pool1")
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

        /**
         * Returns the stored map itself with no copy.
         */
        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }

    // Published as CPFarmWorkloadContainerSettings; its accessors are ordered differently from the
    // sibling types, which has no effect on behaviour or JSON.
    @Schema(description = "Applicable To: Automated farm. <br>Specifies workload container configuration for the clones.", name = "CPFarmWorkloadContainerSettings")
    public static class WorkloadContainerSettings {

        @Schema(description = "The identifier of the workload container of the clones for provisioning.", example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the workload container of the clones for provisioning.", example = "workload-container-1")
        private String name;

        @Schema(description = "Additional details of the workload container. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
        private Map<String, Object> additionalDetails;

        /**
         * Returns the stored map itself; null until set.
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
    }

    // Published as CPFarmVmContainerSettings and is the structured form of the deprecated folder
    // fields.
    @Schema(description = "VM container (folder) settings.", name = "CPFarmVmContainerSettings")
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
         * Returns the stored map itself, so edits through it change this instance.
         */
        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }

    // Published as CPFarmComputeContainerSettings and is the structured form of the deprecated
    // resource pool fields.
    @Schema(description = "Compute container (resource pool) settings.", name = "CPFarmComputeContainerSettings")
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

        /**
         * Returns the stored map itself; null until set.
         */
        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }

    // Published as CPFarmComputeProfileSettings; same id, name and details shape as its siblings.
    @Schema(description = "Compute profile settings.", name = "CPFarmComputeProfileSettings")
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

        /**
         * Returns the stored map itself, so callers share it with this object.
         */
        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        /**
         * Stores the reference without copying; passing null clears the details.
         */
        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }
}
