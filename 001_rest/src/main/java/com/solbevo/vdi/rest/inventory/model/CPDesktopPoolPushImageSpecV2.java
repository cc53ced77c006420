/*
 * Models a request body as plain JavaBean data with no logic of its own. The outer spec holds one
 * CapacityProviderResourceSettingsV2. That object groups storage, network, workload container, VM
 * container, compute container, compute profile, image and image snapshot settings, each shaped as
 * an id, a name and a free-form details map. Jackson builds the nested objects from request JSON
 * through their setters, and the Swagger annotations shape the published OpenAPI schema. The flat
 * identifiers inherited from the base settings are kept as deprecated, JSON-ignored fields that
 * request binding does not fill.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

/**
 * Adds nothing beyond replacing the capacity provider settings with the V2 type; any other request
 * property is inherited from CPDesktopPoolPushImageSpec.
 */
@Schema(
		description = "Information required to create a desktop pool.")
public class CPDesktopPoolPushImageSpecV2 extends CPDesktopPoolPushImageSpec {
	
	/**
	 * Held in this class's own field, so the overriding getter returns whatever was last passed to
	 * the V2 setter; it stays null until a request or caller supplies it.
	 */
	@Schema(
			description = "Applicable To: Automated desktop pool. <br>"
	                + "Capacity provider resource settings for Automated desktop pool.")
	private CapacityProviderResourceSettingsV2 capacityProviderResourceSettings;

	/**
	 * Narrows the inherited getter's return type, so code holding this spec reaches the V2 nested
	 * settings without a cast.
	 */
	@Override
	public CapacityProviderResourceSettingsV2 getCapacityProviderResourceSettings() {
		return capacityProviderResourceSettings;
	}
	
	/**
	 * Takes only the V2 type, which tells Jackson to build a CapacityProviderResourceSettingsV2
	 * when it binds the matching JSON object.
	 */
	public void setCapacityProviderResourceSettings(CapacityProviderResourceSettingsV2 capacityProviderResourceSettings) {
		this.capacityProviderResourceSettings = capacityProviderResourceSettings;
	}
	
	/**
	 * Extends the base settings with structured per-resource objects and overrides the base
	 * class's flat identifier accessors as hidden, deprecated ones; the schema name keeps this
	 * OpenAPI component separate from the base settings component.
	 */
	@Schema( description = "Applicable To: Automated desktop pool. <br>"
            + "Capacity provider resource settings for Automated desktop pool.",
            name = "CPDesktopCapacityProviderResourceSettingsPushImageSpecV2")
	public static class CapacityProviderResourceSettingsV2 extends CapacityProviderResourceSettings {
		
        @Schema(
                description = "List of storage settings that define where clones will be stored.")
        private List<StorageSettings> storageSettings;
        
        /**
         * Same rules as storageSettings; element order and duplicates are kept exactly as they
         * arrive in the JSON array.
         */
        @Schema(
                description = "List of network settings that define the network configuration for clones.")
        private List<NetworkSettings> networkSettings;
        
        /**
         * A single object rather than a list, left null when the request omits it.
         */
        @Schema(
                description = "Specifies the workload container settings for the clones.")
        private WorkloadContainerSettings workloadContainerSettings;
        
        @Schema(
                description = "Specifies the VM container (folder) settings for the clones.")
        private VmContainerSettings vmContainerSettings;
        
        @Valid
        @Schema(description = "Specifies the compute container (resource pool) settings for the clones. "
        		+ "When set, this is preferred over the deprecated resource_pool_id property.")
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
        
        @JsonIgnore
        private String resourcePoolId;
        
        @JsonIgnore
        private String imageId;
        
        @JsonIgnore
        private String imageSnapshotId;

        @JsonIgnore
        private String cloneDatastoreId;

        /**
         * A primitive, so it reads false until set, whereas the String fields around it read null.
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
         * Stored and returned by reference, so later changes to the map a caller passed in stay
         * visible through the getter.
         */
        @JsonIgnore
        private Map<String, String> networkAttributes;
				
		
		/**
		 * Plain accessors for the structured settings; none of them copies, validates or defaults
		 * its value.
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
		 * Both getter and setter of each deprecated property are overridden, so calls made through
		 * a base-typed reference also read and write this class's fields; forRemoval makes the
		 * compiler warn at each call site.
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
			this.cloneDatastoreId = cloneDatastoreId;
		}

		/**
		 * Uses the is prefix because the field is a primitive boolean, following the JavaBean
		 * convention of the base method it overrides.
		 */
		@Override
		@Deprecated(since = "2609", forRemoval = true)
		@JsonIgnore
		public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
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
		 * Hands back the stored map itself, or null if no caller has set one.
		 */
		@Override
		@Deprecated(since = "2609", forRemoval = true)
		@JsonIgnore
		public Map<String, String> getNetworkAttributes() {
			return networkAttributes;
		}

		@Override
		@Deprecated(since = "2609", forRemoval = true)
		public void setNetworkAttributes(Map<String, String> networkAttributes) {
			this.networkAttributes = networkAttributes;
		}
		
	}

	/**
	 * The schema name gives each nested type its own OpenAPI component, so these classes stay
	 * apart from other settings classes in the model.
	 */
	@Schema(
	        description = "Applicable To: Automated desktop pool. <br>"
	                + "Specifies storage setting for the clones.",
	        name = "CPDesktopPoolStorageSettingsPushImageSpec"
	    )
	public static class StorageSettings {

		/**
		 * The id and policyId fields are free strings; no format check is made on them here.
		 */
		@Schema(
				description = "The identifier of the storage location where clones will be stored.",
				example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
		private String id;

		@Schema(
				description = "The name of the storage location where clones will be stored.",
				example = "storage-1")
		private String name;

		@Schema(
				description = "The identifier of the storage policy.",
				example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
		private String policyId;
		
		/**
		 * Jackson fills an untyped map with its default mappings: JSON objects become maps, arrays
		 * become lists, and strings, numbers, booleans and null become their Java counterparts, so
		 * readers must check the runtime type of each value.
		 */
		@Schema(
				description = "Additional details. Accepts any value type.")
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

		public String getPolicyId() {
			return policyId;
		}

		public void setPolicyId(String policyId) {
			this.policyId = policyId;
		}
	}

	/**
	 * Same id, name and details shape as StorageSettings, but with no policy identifier.
	 */
	@Schema(
	        description = "Applicable To: Automated desktop pool. <br>"
	                + "Specifies network configuration for the clones.",
	        name = "CPDesktopPoolNetworkSettingsPushImageSpec"
	    )
	public static class NetworkSettings {

		@Schema(
				description = "The identifier of the machine network.",
				example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
		private String id;

		@Schema(
				description = "The name of the machine network.",
				example = "network-1")
		private String name;
		
		@Schema(
				description = "Additional details. Accepts any value type.")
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
	 * Same id, name and details shape; bound from a single JSON object, not a list.
	 */
	@Schema(
	        description = "Applicable To: Automated desktop pool. <br>"
	                + "Specifies workload container configuration for the clones.",
	        name = "CPDesktopPoolWorkloadContainerSettingsPushImageSpec"
	    )
	public static class WorkloadContainerSettings {

		@Schema(
				description = "The identifier of the workload container.",
				example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
		private String id;

		@Schema(
				description = "The name of the workload container.",
				example = "workload-container-1")
		private String name;
		
		@Schema(
				description = "Additional details. Accepts any value type.")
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
	 * Same id, name and details shape as the other single-object settings.
	 */
	@Schema(
	        description = "Applicable To: Automated desktop pool. <br>"
	                + "Specifies VM container (folder) configuration for the clones.",
	        name = "CPDesktopPoolVmContainerSettingsPushImageSpec"
	    )
	public static class VmContainerSettings {

		@Schema(
				description = "The identifier of the VM container (folder).",
				example = "a9d7c8b0-1e23-4145-a678-9c0d1e2f3a4b")
		private String id;

		@Schema(
				description = "The name of the VM container (folder).",
				example = "vm-folder-1")
		private String name;
		
		@Schema(
				description = "Additional details. Accepts any value type.")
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

	@Schema(
	        description = "Applicable To: Automated desktop pool. <br>"
	                + "Specifies compute container (resource pool) configuration for the clones.",
	        name = "CPDesktopPoolComputeContainerSettingsPushImageSpec"
	    )
	public static class ComputeContainerSettings {

		@Schema(
				description = "The identifier of the compute container (resource pool).",
				example = "b0e8d9c1-2f34-4256-b789-0d1e2f3a4b5c")
		private String id;

		@Schema(
				description = "The name of the compute container (resource pool).",
				example = "compute-container-1")
		private String name;
		
		@Schema(
				description = "Additional details. Accepts any value type.")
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

	@Schema(
	        description = "Applicable To: Automated desktop pool. <br>"
	                + "Specifies compute profile configuration for the clones.",
	        name = "CPDesktopPoolComputeProfileSettingsPushImageSpec"
	    )
	public static class ComputeProfileSettings {

		@Schema(
				description = "The identifier of the compute profile.",
				example = "c1f9e0d2-3a45-4367-c890-1e2f3a4b5c6d")
		private String id;

		@Schema(
				description = "The name of the compute profile.",
				example = "compute-profile-1")
		private String name;
		
		@Schema(
				description = "Additional details. Accepts any value type.")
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

	@Schema(
	        description = "Applicable To: Automated desktop pool. <br>"
	                + "Specifies image configuration for the clones.",
	        name = "CPDesktopPoolImageSettingsPushImageSpec"
	    )
	public static class ImageSettings {

		@Schema(
				description = "The identifier of the image.",
				example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
		private String id;

		@Schema(
				description = "The name of the image.",
				example = "golden-image-win11")
		private String name;
		
		@Schema(
				description = "Additional details. Accepts any value type.")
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

	@Schema(
	        description = "Applicable To: Automated desktop pool. <br>"
	                + "Specifies image snapshot configuration for the clones.",
	        name = "CPDesktopPoolImageSnapshotSettingsPushImageSpec"
	    )
	public static class ImageSnapshotSettings {

		@Schema(
				description = "The identifier of the image snapshot.",
				example = "1g890b23-9845-3f5b-b73e-bb323562ad84")
		private String id;

		@Schema(
				description = "The name of the image snapshot.",
				example = "snapshot-v1.0")
		private String name;
		
		@Schema(
				description = "Additional details. Accepts any value type.")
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
	
}
