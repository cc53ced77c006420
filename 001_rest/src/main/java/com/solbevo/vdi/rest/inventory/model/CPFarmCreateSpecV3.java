/*
 * Request model for creating a farm. It extends the previous create spec so that automated-farm
 * settings carry a richer capacity-provider block. The outer class swaps in
 * AutomatedFarmSettingsV2 through a covariant getter, and that type swaps in
 * CapacityProviderResourceSettingsV2. That class adds structured settings objects, each with an
 * id, a name and a free-form details map, plus lists of storage and network entries. The inherited
 * flat identifier accessors are overridden onto private fields that carry @JsonIgnore, so they
 * still hold values in Java but are marked for Jackson to skip. Bean Validation reaches each
 * nested settings object through the @Valid on its field.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

@Schema(description = "Information required to create a farm.")
public class CPFarmCreateSpecV3 extends CPFarmCreateSpecV2 {

    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
    @Valid
    private AutomatedFarmSettingsV2 automatedFarmSettings;

    /**
     * Covariant override of the inherited getter. Callers holding the base type still receive the
     * V2 settings object, and callers of this class get the narrower type without a cast.
     */
    @Override
    public AutomatedFarmSettingsV2 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    /**
     * Takes the narrower V2 type, so whatever the getter above returns is either a V2 instance or
     * null.
     */
    public void setAutomatedFarmSettings(AutomatedFarmSettingsV2 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    // Inner class for AutomatedFarmSettings v2
    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.", name = "CPFarmAutomatedSettingsCreateSpecV2")
    public static class AutomatedFarmSettingsV2 extends CPFarmCreateSpec.AutomatedFarmSettings {

        @Valid
        @Schema(description = "Applicable To: Automated farm. <br>Capacity provider resource settings for Automated farm.")
        private CapacityProviderResourceSettingsV2 capacityProviderResourceSettings;

        /**
         * Every call through the base type also lands here, so base-typed code sees the V2 object
         * held in this class.
         */
        @Override
        public CapacityProviderResourceSettingsV2 getCapacityProviderResourceSettings() {
            return capacityProviderResourceSettings;
        }

        public void setCapacityProviderResourceSettings(CapacityProviderResourceSettingsV2 capacityProviderResourceSettings) {
            this.capacityProviderResourceSettings = capacityProviderResourceSettings;
        }
        
        // Inner class for CapacityProviderResourceSettings v2
        @Schema(description = "Applicable To: Automated farm. <br>Capacity provider resource settings for Automated farm.", name = "CPFarmCapacityProviderResourceSettingsCreateSpecV2")
        public static class CapacityProviderResourceSettingsV2 extends CPFarmCreateSpec.CapacityProviderResourceSettings {
            
            @Valid
            @Schema(description = "List of storage settings that define where clones will be stored.")
            private List<StorageSettings> storageSettings;

            /**
             * The element type is NetworkSettingsV2, not the CPFarmCreateSpec.NetworkSettings type
             * that the deprecated networkAttributes property below still uses. The two lists live
             * in separate fields, and nothing in this class copies data between them.
             */
            @Valid
            @Schema(description = "List of network settings that define the network configuration for clones.")
            private List<NetworkSettingsV2> networkSettings;

            /**
             * Like every other settings object here, it is optional at this level: null passes
             * validation, and no default is filled in.
             */
            @Valid
            @Schema(description = "Specifies the workload container settings for the clones.")
            private WorkloadContainerSettings workloadContainerSettings;

            @Valid
            @Schema(description = "Specifies the VM container (folder) settings for the clones.")
            private VmContainerSettings vmContainerSettings;

            /**
             * This object and the deprecated resourcePoolId field can both be set on the same
             * instance. Nothing in this class chooses between them, so the preference stated in
             * the description has to be applied by the code that consumes the spec.
             */
            @Valid
            @Schema(description = "Specifies the compute container (resource pool) settings for the clones. When set, this is preferred over the deprecated resource_pool_id property.")
            private ComputeContainerSettings computeContainerSettings;

            @Valid
            @Schema(description = "Specifies the compute profile settings for the clones.")
            private ComputeProfileSettings computeProfileSettings;

            @Valid
            @Schema(description = "Specifies the image settings for the clones.")
            private ImageSettings imageSettings;

            /**
             * The image and the image snapshot are two independent objects. Setting one leaves the
             * other untouched, and it also leaves the deprecated imageId and imageSnapshotId
             * fields untouched.
             */
            @Valid
            @Schema(description = "Specifies the image snapshot settings for the clones.")
            private ImageSnapshotSettings imageSnapshotSettings;

            // @JsonIgnore backing fields for the deprecated inherited properties
            @JsonIgnore
            private String folderId;

            /**
             * Backing field for the overridden resource-pool accessors below. Each call to
             * getResourcePoolId or setResourcePoolId on an instance of this class reads or writes
             * this field, including calls made through the base type.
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
             * Primitive boolean, so it reads false when never set and cannot show that a value is
             * absent. The String fields beside it start as null instead.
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
             * Holds the older CPFarmCreateSpec.NetworkSettings element type. It is kept apart from
             * networkSettings above, so a list set through one accessor pair is never visible
             * through the other.
             */
            @JsonIgnore
            private List<CPFarmCreateSpec.NetworkSettings> networkAttributes;
            
            // Getters/Setters for new properties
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
             * Returns the stored list itself, not a copy, so changes a caller makes to it show up
             * in this spec.
             */
            public List<StorageSettings> getStorageSettings() {
                return storageSettings;
            }

            /**
             * Stores the caller's list reference as given. A null list is accepted and is later
             * skipped by validation.
             */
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

            // Inherited properties, deprecated and excluded from serialization
            @Override
            @Deprecated(since = "2609", forRemoval = true)
            @JsonIgnore
            public String getFolderId() {
                // Reads the local folderId field. This getter and its field both carry
                // @JsonIgnore, so Jackson skips them.
                return folderId;
            }

            /**
             * Stores into the local field only. It does not populate vmContainerSettings, and the
             * two are kept independently.
             */
            @Override
            @Deprecated(since = "2609", forRemoval = true)
            public void setFolderId(String folderId) {
                this.folderId = folderId;
            }

            @Override
            @Deprecated(since = "2609", forRemoval = true)
            @JsonIgnore
            public String getResourcePoolId() {
                return resourcePoolId;
            }

            @Override
            @Deprecated(since = "2609", forRemoval = true)
            public void setResourcePoolId(String resourcePoolId) {
                // A value stored here has no effect on computeContainerSettings. The two must be
                // kept consistent by whoever builds the spec.
                this.resourcePoolId = resourcePoolId;
            }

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

            @Override
            @Deprecated(since = "2609", forRemoval = true)
            @JsonIgnore
            public String getImageSnapshotId() {
                return imageSnapshotId;
            }

            @Override
            @Deprecated(since = "2609", forRemoval = true)
            public void setImageSnapshotId(String imageSnapshotId) {
                // Independent of imageSnapshotSettings. Setting this string leaves that object,
                // including its id, unchanged.
                this.imageSnapshotId = imageSnapshotId;
            }

            @Override
            @Deprecated(since = "2609", forRemoval = true)
            @JsonIgnore
            public String getCloneDatastoreId() {
                return cloneDatastoreId;
            }

            @Override
            @Deprecated(since = "2609", forRemoval = true)
            public void setCloneDatastoreId(String cloneDatastoreId) {
                // Writes only this single identifier. The storageSettings list above is not read
                // or changed by any of the deprecated datastore accessors.
                this.cloneDatastoreId = cloneDatastoreId;
            }

            @Override
            @Deprecated(since = "2609", forRemoval = true)
            @JsonIgnore
            public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
                return useSeparateDatastoresReplicaAndOsDisks;
            }

            /**
             * Because the parameter is a primitive, this setter cannot be given null. Leaving it
             * uncalled keeps the value false.
             */
            @Override
            @Deprecated(since = "2609", forRemoval = true)
            public void setUseSeparateDatastoresReplicaAndOsDisks(boolean useSeparateDatastoresReplicaAndOsDisks) {
                this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
            }

            @Override
            @Deprecated(since = "2609", forRemoval = true)
            @JsonIgnore
            public String getReplicaDiskDatastoreId() {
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
            public String getCloneDiskDatastorePolicyId() {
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
            public String getReplicaDiskDatastorePolicyId() {
                return replicaDiskDatastorePolicyId;
            }

            @Override
            @Deprecated(since = "2609", forRemoval = true)
            public void setReplicaDiskDatastorePolicyId(String replicaDiskDatastorePolicyId) {
                this.replicaDiskDatastorePolicyId = replicaDiskDatastorePolicyId;
            }

            /**
             * The return type stays as the base CPFarmCreateSpec.NetworkSettings list so that this
             * method still overrides the inherited signature.
             */
            @Override
            @Deprecated(since = "2609", forRemoval = true)
            @JsonIgnore
            public List<CPFarmCreateSpec.NetworkSettings> getNetworkAttributes() {
                return networkAttributes;
            }

            /**
             * Assigns the list reference as given. A later getNetworkSettings call still returns
             * the separate V2 list.
             */
            @Override
            @Deprecated(since = "2609", forRemoval = true)
            public void setNetworkAttributes(List<CPFarmCreateSpec.NetworkSettings> networkAttributes) {
                this.networkAttributes = networkAttributes;
            }
        }
    }

    @Schema(description = "Applicable To: Automated farm. <br>Specifies storage configuration for the clones.", name = "CPFarmStorageSettingsCreateSpec")
    public static class StorageSettings {
        
        @Schema(description = "The identifier of the storage location where clones will be stored.", example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the storage location where clones will be stored.", example = "storage-1")
        private String name;

        @Schema(description = "The identifier of the storage policy that is applied to the storage location used for clone creation.", example = "4k290b23-9837-2a4g-g12k-bb323562a839")
        private String policyId;

        /**
         * Jackson fills an Object-valued map with its default types. For example,
         * {"zone":"a","count":2,"tags":["x"]} gives a String, an Integer and a List holding a
         * String. Nested JSON objects become Maps in the same way.
         */
        @Schema(description = "Additional details of the resource container. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
        private Map<String, Object> additionalDetails;

        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        /**
         * Keeps the caller's map reference. Entries added to that map later are visible through
         * the getter.
         */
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
     * A network entry with an id, a name and a details map. Unlike StorageSettings, it has no
     * policy identifier.
     */
    @Schema(description = "Applicable To: Automated farm. <br>Specifies network configuration for the clones.", name = "CPFarmNetworkSettingsCreateSpecV2")
    public static class NetworkSettingsV2 {
        
        @Schema(description = "The identifier of the network", example = "c9896e51-48a2-4d82-ae9e-a0246981b473")
        private String id;

        @Schema(description = "The name of the network", example = "network-1")
        private String name;

        /**
         * Uses the same free-form map convention as StorageSettings. This class does not check the
         * keys or the value types.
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

    /**
     * Workload container reference. Neither this type nor ComputeProfileSettings has a deprecated
     * flat counterpart among the capacity-provider fields above.
     */
    @Schema(description = "Applicable To: Automated farm. <br>Specifies workload container configuration for the clones.", name = "CPFarmWorkloadContainerSettingsCreateSpec")
    public static class WorkloadContainerSettings {
        
        @Schema(description = "The identifier of the workload container of the clones for provisioning.", example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the workload container of the clones for provisioning.", example = "workload-container-1")
        private String name;

        @Schema(description = "Additional details of the workload container. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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
     * Object form of the folder reference. The schema name gives it its own component in the
     * generated OpenAPI document, independent of the Java class name.
     */
    @Schema(description = "Applicable To: Automated farm. <br>Specifies VM container (folder) configuration for the clones.", name = "CPFarmVmContainerSettingsCreateSpec")
    public static class VmContainerSettings {
        
        @Schema(description = "The identifier of the VM container (folder) for the clones.", example = "a9d7c8b0-1e23-4145-a678-9c0d1e2f3a4b")
        private String id;

        @Schema(description = "The name of the VM container (folder) for the clones.", example = "vm-folder-1")
        private String name;

        @Schema(description = "Additional details of the VM container. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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
     * Object form of the resource pool reference. It lives alongside the deprecated resourcePoolId
     * string, and neither one is derived from the other.
     */
    @Schema(description = "Applicable To: Automated farm. <br>Specifies compute container (resource pool) configuration for the clones.", name = "CPFarmComputeContainerSettingsCreateSpec")
    public static class ComputeContainerSettings {
        
        @Schema(description = "The identifier of the compute container (resource pool) for the clones.", example = "b0e8d9c1-2f34-4256-b789-0d1e2f3a4b5c")
        private String id;

        @Schema(description = "The name of the compute container (resource pool) for the clones.", example = "compute-container-1")
        private String name;

        @Schema(description = "Additional details of the compute container. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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
     * Compute profile reference. Its id, name and details map follow the same shape as the other
     * settings holders in this file.
     */
    @Schema(description = "Applicable To: Automated farm. <br>Specifies compute profile configuration for the clones.", name = "CPFarmComputeProfileSettingsCreateSpec")
    public static class ComputeProfileSettings {
        
        @Schema(description = "The identifier of the compute profile for the clones.", example = "c1f9e0d2-3a45-4367-c890-1e2f3a4b5c6d")
        private String id;

        @Schema(description = "The name of the compute profile for the clones.", example = "compute-profile-1")
        private String name;

        @Schema(description = "Additional details of the compute profile. Accepts any value type: String, Integer, Boolean, List, Map, etc.")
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
     * Image reference. The image and its snapshot are separate holders, so this model does not tie
     * a snapshot id to an image id.
     */
    @Schema(description = "Applicable To: Automated farm. <br>Specifies image configuration for the clones.", name = "CPFarmImageSettingsCreateSpec")
    public static class ImageSettings {
        
        @Schema(description = "The identifier of the image to be used for provisioning the clones.", example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the image to be used for provisioning the clones.", example = "golden-image-win11")
        private String name;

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

        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }

    /**
     * Snapshot reference with the same three properties. Any of them may be null, since nothing
     * here requires a value.
     */
    @Schema(description = "Applicable To: Automated farm. <br>Specifies image snapshot configuration for the clones.", name = "CPFarmImageSnapshotSettingsCreateSpec")
    public static class ImageSnapshotSettings {
        
        @Schema(description = "The identifier of the image snapshot to be used for provisioning the clones.", example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
        private String id;

        @Schema(description = "The name of the image snapshot to be used for provisioning the clones.", example = "snapshot-v1.0")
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

        /**
         * The JSON property names come from the accessor names, id, name and additionalDetails,
         * whatever order the accessors are declared in.
         */
        public Map<String, Object> getAdditionalDetails() {
            return additionalDetails;
        }

        public void setAdditionalDetails(Map<String, Object> additionalDetails) {
            this.additionalDetails = additionalDetails;
        }
    }
}
