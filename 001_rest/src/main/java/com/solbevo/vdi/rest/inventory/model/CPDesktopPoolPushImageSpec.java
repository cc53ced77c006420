/*
 * Holds the request body that schedules a push image operation on a desktop pool: when to start,
 * how to treat machines with active sessions, whether to stop on the first error, and which
 * machines to target. The two nested static classes carry the new image, placement, datastore and
 * network choices, and the guest customization and Active Directory settings. All three classes
 * are mutable beans: a no-argument constructor plus getter/setter pairs, with no logic beyond
 * storing values. Jakarta Bean Validation annotations supply the only checks, and the Swagger
 * annotations describe each field for the published OpenAPI document.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.Map;
import java.util.Set;

@Schema(description = "Information required to schedule push image operation on a desktop pool.")
public class CPDesktopPoolPushImageSpec {
    /**
     * Boxed Long so that an omitted start time stays null instead of becoming 0; per the schema
     * text, null or a past value means the operation starts at once.
     */
    @Schema(description = "When to start the operation. If unset or the time is in the past, the operation will begin immediately. Measured as epoch time.", example = "1587081283000")
    private Long startTime;
    /**
     * Validating this object fails with the message key below when the policy is absent. It is the
     * only constraint checked directly on this class's own fields.
     */
    @Schema(description = "Determines when to perform the operation on machines which have an active session.", example = "WAIT_FOR_LOGOFF")
    @NotNull(message = "attr.inventory.logoff_policy.null")
    private InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy;
    /**
     * Initialized to true so that a default-constructed instance whose setter is never called
     * keeps true. A primitive boolean without the initializer would default to false.
     */
    @Schema(description = "Indicates that the operation should stop on first error. Default: true", example = "true")
    private boolean stopOnFirstError = true;
    /**
     * Primitive boolean, so an unset value is false and can never be null.
     */
    @Schema(description = "Indicates whether selective push image is to be applied. If set to true, the new image will be applied to specified machine_ids in the desktop pool." +
            " The image published with this option will be held as a pending image, unless it is promoted or cancelled. The default value is false.", example = "true")
    private boolean selectivePushImage;
    /**
     * A Set, so duplicate machine ids collapse into one entry; the field stays null when not
     * supplied. The schema text ties its use to selectivePushImage being true.
     */
    @Schema(description = "Set of machines from the desktop pool on which the new image is to be applied. This can be set when selective_push_image is set to true.", example = "[\"816d44cb-b486-3c97-adcb-cf3806d53657\", \"414927f3-1a3b-3e4c-81b3-d39602f634dc\"]")
    private Set<String> machineIds;
    @Schema(description = "Customization settings for the desktop.")
    private CustomizationSettings customizationSettings;
    @Valid
    @Schema(description = "Applicable To: Automated desktop pool. <br>Capacity provider resource settings for Automated desktop pool.")
    private CapacityProviderResourceSettings capacityProviderResourceSettings;

    public Long getStartTime() {
        return startTime;
    }

    /**
     * Accepts null, which restores the unset, start-immediately meaning.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public InventoryEnums.InventoryOperationLogoffPolicy getLogoffPolicy() {
        return logoffPolicy;
    }

    public void setLogoffPolicy(InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy) {
        this.logoffPolicy = logoffPolicy;
    }

    public boolean isStopOnFirstError() {
        return stopOnFirstError;
    }

    public void setStopOnFirstError(boolean stopOnFirstError) {
        this.stopOnFirstError = stopOnFirstError;
    }

    public boolean isSelectivePushImage() {
        return selectivePushImage;
    }

    public void setSelectivePushImage(boolean selectivePushImage) {
        this.selectivePushImage = selectivePushImage;
    }

    /**
     * Returns the stored Set itself, not a copy, so changes made through the returned set are seen
     * by this object.
     */
    public Set<String> getMachineIds() {
        return machineIds;
    }

    /**
     * Stores the caller's Set reference as given; later changes to that set by the caller show
     * through this object.
     */
    public void setMachineIds(Set<String> machineIds) {
        this.machineIds = machineIds;
    }

    public CustomizationSettings getCustomizationSettings() {
        return customizationSettings;
    }

    public void setCustomizationSettings(CustomizationSettings customizationSettings) {
        this.customizationSettings = customizationSettings;
    }

    public CapacityProviderResourceSettings getCapacityProviderResourceSettings() {
        return capacityProviderResourceSettings;
    }

    public void setCapacityProviderResourceSettings(CapacityProviderResourceSettings capacityProviderResourceSettings) {
        this.capacityProviderResourceSettings = capacityProviderResourceSettings;
    }

    /**
     * The explicit schema name sets this nested type's component name in the OpenAPI document
     * instead of leaving it keyed by the simple class name.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Capacity provider resource settings for Automated desktop pool.", name="DesktopCapacityProviderResourceSettingsPushImageSpec")
    public static class CapacityProviderResourceSettings {
        @Schema(description = "Folder where the machines are deployed to.", example = "group-v1")
        private String folderId;
        @Schema(description = "Resource pool to deploy the machines.", example = "resgroup-1")
        private String resourcePoolId;
        @Schema(description = "New base image virtual machine for the desktop pool. This must be in the same datacenter as the base image of the desktop pool.<br>Either parent VM and snapshot to be specified.", example = "vm-1")
        @NotNull(message = "attr.inventory.image_id.null")
        private String imageId;
        @Schema(description = "New base image snapshot for the desktop pool. This must be a snapshot of the parent VM.", example = "snapshot-1")
        @NotNull(message = "attr.inventory.image_snapshot_id.null")
        private String imageSnapshotId;
        /**
         * Primitive boolean, so an instance built with the default constructor starts with false
         * until the setter is called.
         */
        @Schema(description = "Applicable To: Automated desktop pools with default value as true.<br>Indicates whether to use parent network or different network", example = "false")
        private boolean useParentImageNetwork;
        @Schema(description = "Datastore to store the machines", example = "datastore-1")
        private String cloneDatastoreId;
        /**
         * When true, the schema text expects replicaDiskDatastoreId and
         * replicaDiskDatastorePolicyId to be filled in; clone disks then keep cloneDatastoreId and
         * cloneDiskDatastorePolicyId.
         */
        @Schema(description = "Indicates whether to use separate datastores for replica and OS disks. <br> Default value is false.", example = "false")
        private boolean useSeparateDatastoresReplicaAndOsDisks;
        @Schema(description = "Datastore to store replica disks. <br> This property is required if use_separate_datastores_replica_and_os_disks is set to true. <br>", example = "datastore-1")
        private String replicaDiskDatastoreId;
        @Schema(description = "Datastore to store policy id foe the clone disks.", example = "policy-1")
        private String cloneDiskDatastorePolicyId;
        @Schema(description = "Datastore to store policy id foe the replicate disks. <br> This property is required if use_separate_datastores_replica_and_os_disks is set to true. <br>", example = "policy-2")
        private String replicaDiskDatastorePolicyId;
        /**
         * Primitive flag; false unless set.
         */
        @Schema(description = "Indicates whether to use CBRC. <br> Default value is false.", example = "false")
        private boolean enableCbrc;
        /**
         * Free-form string pairs such as a network id and a CIDR, with keys left to the caller;
         * null when not supplied.
         */
        @Schema(description = "Indicates the network attributes like network_id, cidr. ", example = "network_id:c9896e51-48a2-4d82-ae9e-a0246981b473 cidr:10.212.10.12\u0014")
        private Map<String, String> networkAttributes;

        public String getFolderId() {
            return folderId;
        }

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public String getResourcePoolId() {
            return resourcePoolId;
        }

        public void setResourcePoolId(String resourcePoolId) {
            this.resourcePoolId = resourcePoolId;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getImageSnapshotId() {
            return imageSnapshotId;
        }

        public void setImageSnapshotId(String imageSnapshotId) {
            this.imageSnapshotId = imageSnapshotId;
        }

        public boolean isUseParentImageNetwork() {
            return useParentImageNetwork;
        }

        public void setUseParentImageNetwork(boolean useParentImageNetwork) {
            this.useParentImageNetwork = useParentImageNetwork;
        }

        public String getCloneDatastoreId() {
            return cloneDatastoreId;
        }

        public void setCloneDatastoreId(String cloneDatastoreId) {
            this.cloneDatastoreId = cloneDatastoreId;
        }

        public boolean isUseSeparateDatastoresReplicaAndOsDisks() {
            return useSeparateDatastoresReplicaAndOsDisks;
        }

        public void setUseSeparateDatastoresReplicaAndOsDisks(boolean useSeparateDatastoresReplicaAndOsDisks) {
            this.useSeparateDatastoresReplicaAndOsDisks = useSeparateDatastoresReplicaAndOsDisks;
        }

        public String getReplicaDiskDatastoreId() {
            return replicaDiskDatastoreId;
        }

        public void setReplicaDiskDatastoreId(String replicaDiskDatastoreId) {
            this.replicaDiskDatastoreId = replicaDiskDatastoreId;
        }

        public String getCloneDiskDatastorePolicyId() {
            return cloneDiskDatastorePolicyId;
        }

        public void setCloneDiskDatastorePolicyId(String cloneDiskDatastorePolicyId) {
            this.cloneDiskDatastorePolicyId = cloneDiskDatastorePolicyId;
        }

        public String getReplicaDiskDatastorePolicyId() {
            return replicaDiskDatastorePolicyId;
        }

        public void setReplicaDiskDatastorePolicyId(String replicaDiskDatastorePolicyId) {
            this.replicaDiskDatastorePolicyId = replicaDiskDatastorePolicyId;
        }

        public boolean isEnableCbrc() {
            return enableCbrc;
        }

        public void setEnableCbrc(boolean enableCbrc) {
            this.enableCbrc = enableCbrc;
        }

        /**
         * Returns the stored Map itself, so callers share it with this object.
         */
        public Map<String, String> getNetworkAttributes() {
            return networkAttributes;
        }

        public void setNetworkAttributes(Map<String, String> networkAttributes) {
            this.networkAttributes = networkAttributes;
        }
    }

    /**
     * Like the capacity provider settings, given an explicit OpenAPI component name. Holds the
     * guest customization and domain join choices for the pushed image.
     */
    @Schema(description = "Applicable To: Automated desktop pool. <br>Customization settings for Automated desktop pool.", name="DesktopCustomizationSettingsPushImageSpec")
    public static class CustomizationSettings {
        /**
         * Enum value, or null when the request omits it. The schema text makes
         * sysprepCustomizationSpecId required when this is SYS_PREP.
         */
        @Schema(description = "Type of customization to use.", example = "SYS_PREP")
        private DesktopPoolEnums.DesktopPoolCustomizationType customizationType;
        @Schema(description = "This is required when customization_type is set as SYS_PREP.<br>Customization specification to use when Sysprep customization is requested.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String sysprepCustomizationSpecId;
        @Schema(description = "Compute profile to used.", example = "a219420d-4799-4517-8f78-39c74c7c4efc")
        private String computeProfileId;
        @Schema(description = "Applicable To: Automated desktop pools with default value as false.<br>Indicates whether to allow the use of existing AD computer accounts when the VM names of newly created clones match the existing computer account names. <br>", example = "false")
        private boolean reusePreExistingAccounts;
        /**
         * Takes the name of a computer account created beforehand, for the additional account that
         * publishing needs in the clones' AD domain.
         */
        @Schema(description = "Publishing needs an additional computer account in the same AD domain as the clones. This field accepts the pre-created computer accounts.", example = "primingComputerAccount-1")
        private String primingComputerAccount;
        /**
         * The schema text requires this container for full clone desktop pools only.
         */
        @Schema(description = "Applicable To : Full clone desktop pools.<br>This is required for full clone desktop pools. <br>Full Clone Active Directory container for ClonePrep and SysPrep respectively.", example = "CN=Computers")
        private String adContainerRDN;
        @Schema(description = "Applicable To: Automated desktop pools.<br>Name of the AD Site.", example = "Default-First-Site-Name")
        @Size(max = 256, message = "attr.inventory.display_name.size.error")
        private String adSiteName;
        /**
         * The schema text requires this for automated desktop pools; it names the administrator
         * account that joins new machines to the domain.
         */
        @Schema(description = "Applicable To :Automated desktop pools.<br> This is required for automated desktop pools.<br>This is the administrator which will add the machines to its domain upon creation.", example = "6f85b3a5-e7d0-4ad6-a1e3-37168dd1ed51")
        private String domainAccountId;

        public DesktopPoolEnums.DesktopPoolCustomizationType getCustomizationType() {
            return customizationType;
        }

        public void setCustomizationType(DesktopPoolEnums.DesktopPoolCustomizationType customizationType) {
            this.customizationType = customizationType;
        }

        public String getSysprepCustomizationSpecId() {
            return sysprepCustomizationSpecId;
        }

        public void setSysprepCustomizationSpecId(String sysprepCustomizationSpecId) {
            this.sysprepCustomizationSpecId = sysprepCustomizationSpecId;
        }

        public String getComputeProfileId() {
            return computeProfileId;
        }

        public void setComputeProfileId(String computeProfileId) {
            this.computeProfileId = computeProfileId;
        }

        public boolean isReusePreExistingAccounts() {
            return reusePreExistingAccounts;
        }

        /**
         * Stores the flag unchanged; no other field is adjusted when it changes.
         */
        public void setReusePreExistingAccounts(boolean reusePreExistingAccounts) {
            this.reusePreExistingAccounts = reusePreExistingAccounts;
        }

        public String getAdContainerRDN() {
            return adContainerRDN;
        }

        public void setAdContainerRDN(String adContainerRDN) {
            this.adContainerRDN = adContainerRDN;
        }

        public String getAdSiteName() {
            return adSiteName;
        }

        public void setAdSiteName(String adSiteName) {
            this.adSiteName = adSiteName;
        }

        public String getDomainAccountId() {
            return domainAccountId;
        }

        public void setDomainAccountId(String domainAccountId) {
            this.domainAccountId = domainAccountId;
        }

        /**
         * The getter/setter pair for primingComputerAccount is declared last, after
         * domainAccountId, unlike the field order. Order of declaration does not affect binding.
         */
        public String getPrimingComputerAccount() {
            return primingComputerAccount;
        }

        public void setPrimingComputerAccount(String primingComputerAccount) {
            this.primingComputerAccount = primingComputerAccount;
        }
    }
}
