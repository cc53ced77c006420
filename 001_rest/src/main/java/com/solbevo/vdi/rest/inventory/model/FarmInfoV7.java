/*
 * Plain data holder describing a farm for the inventory REST API, extending FarmInfoV6 with new
 * fields and several nested setting types. The Swagger Schema annotations feed the published
 * OpenAPI model, and FilterMask, Filterable and Sortable mark which filter kinds the list API may
 * apply to the class and to each field. The nested types chain together: the farm holds
 * FarmAutomatedSettingsV5, which holds FarmCustomizationScriptSettings, FarmProvisioningStatusV3
 * and FarmProvisioningSettingsV3, and each extends an older version of itself from FarmInfoV6 or
 * FarmInfoV4. Several getters override parent getters with narrower return types, so each reads
 * only the field declared here. Every method only reads or writes one field, and no value is
 * checked or defaulted beyond Java's own defaults.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/*
 * Concrete Farm representation.
 */
@Schema(description = "Information related to Farm."
                      + "<br>List API returning this information can use search filter query to filter on"
                      + " specific fields supported by filters."
                      + "<br>Supported Filters: 'And', 'Or', 'Equals', " + "'StartsWith', 'Contains' and 'EndsWith'."
                      + "<br>See the field description to know the filter types it supports.")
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
public class FarmInfoV7 extends FarmInfoV6 {

    // Filtered by exact match only, and sortable; StartsWith or Contains is not among the filter
    // types declared for this field.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "RDS Desktop display name", example = "test")
    @Sortable
    private String desktopPoolName;

    // A boxed Integer, so an unset count stays null rather than reading as 0. It is sortable but
    // carries no Filterable mark.
    @Schema(description = "Count of Applications that belong to the Farm",
            example = "10")
    @Sortable
    private Integer applicationCount;

    // Carries neither Filterable nor Sortable, unlike the fields around it.
    @Schema(description = "View access group name",
            example = "access-group")
    private String accessGroupName;

    // Typed by the FarmEnums.FarmSource enum, so only that enum's constants can be stored;
    // exact-match filtering and sorting are declared on it. FarmInfoV8 redeclares a field with
    // this name and overrides the accessors, so on a V8 object setSource never writes this field.
    @Filterable(filterTypes = { Filter.EqualsFilter.class })
    @Schema(description = "Source of the Farm.",
            example = "INSTANT_CLONE")
    @Sortable
    private FarmEnums.FarmSource source;

    // Has no filterTypes list. nestedFiltering and isNestedClass instead point filtering and
    // sorting to the annotated fields inside FarmAutomatedSettingsV5, such as
    // provisioningStatusData and provisioningSettings.
    @Filterable(nestedFiltering = true)
    @Schema(description = "Settings for Automated farm."
            + " This is set when type is AUTOMATED.")
    @Sortable(isNestedClass = true)
    private FarmAutomatedSettingsV5 automatedFarmSettings;

    // Epoch milliseconds held as a boxed Long, so it is null when never recorded. Both Equals and
    // a Between range are declared for it, so a range starting at 1582181947320 can bracket a
    // creation time.
    @Filterable(filterTypes = { Filter.EqualsFilter.class,
            Filter.BetweenFilter.class })
    @Schema(description = "Epoch time in milli seconds, when the Farm was"
            + " created." + "\nSupported Filters : 'Between', 'Equals'.",
            example = "1582181947320")
    private Long createdAt;

    // Same shape and filter rules as createdAt. Nothing here requires updatedAt to be at or after
    // createdAt, so callers must not assume that order.
    @Filterable(filterTypes = { Filter.EqualsFilter.class,
            Filter.BetweenFilter.class })
    @Schema(description = "Epoch time in milli seconds, when the Farm was"
            + " updated." + "\nSupported Filters : 'Between', 'Equals'.",
            example = "1582181947320")
    private Long updatedAt;

    public String getDesktopPoolName() {
        return desktopPoolName;
    }

    public void setDesktopPoolName(String desktopPoolName) {
        this.desktopPoolName = desktopPoolName;
    }

    public Integer getApplicationCount() {
        return applicationCount;
    }

    public void setApplicationCount(final Integer applicationCount) {
        this.applicationCount = applicationCount;
    }

    public String getAccessGroupName() {
        return accessGroupName;
    }

    public void setAccessGroupName(String accessGroupName) {
        this.accessGroupName = accessGroupName;
    }

    public FarmEnums.FarmSource getSource() {
        return source;
    }

    public void setSource(FarmEnums.FarmSource source) {
        this.source = source;
    }

    // Narrows the return type inherited from FarmInfoV6 to FarmAutomatedSettingsV5 and reads only
    // this class's private field. The value must therefore be stored through the setter below for
    // this getter to return it.
    @Override
    public FarmAutomatedSettingsV5 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    public void setAutomatedFarmSettings(FarmAutomatedSettingsV5 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    // Automated-farm settings published under the schema name FarmAutomatedSettingsV5. It adds
    // script, sysprep and provisioning fields on top of FarmAutomatedSettingsV4.
    @Schema(description = "Applicable To: Automated farms.<br>Settings for Automated farm.",
            name = "FarmAutomatedSettingsV5")
    public static class FarmAutomatedSettingsV5 extends FarmInfoV6.FarmAutomatedSettingsV4 {

        @Schema(description = "Settings when customization script is configured.")
        private FarmCustomizationScriptSettings customizationScriptSettings;

        /**
         * A primitive boolean, so an object never given a value reports false. Its getter uses the
         * get prefix rather than is.
         */
        @Schema(description = "Indicates whether Microsoft Sysprep process performs domain bind for instant clone VMs when using sysprep customization. Disabled by dRefault.",
                example = "true")
        private boolean enableSysprepDomainJoin;

        /**
         * Both provisioning objects are flagged for nested filtering, so their own field
         * annotations extend what can be filtered. The script settings and the sysprep flag carry
         * no such flag.
         */
        @Filterable(nestedFiltering = true)
        @Schema(description = "Provisioning status data about this automated farm.")
        private FarmProvisioningStatusV3 provisioningStatusData;

        @Filterable(nestedFiltering = true)
        @Schema(description = "Virtual center entities used for provisioning.")
        private FarmProvisioningSettingsV3 provisioningSettings;

        public FarmCustomizationScriptSettings getCustomizationScriptSettings() {
            return customizationScriptSettings;
        }

        public void setCustomizationScriptSettings(
                FarmCustomizationScriptSettings customizationScriptSettings) {
            this.customizationScriptSettings = customizationScriptSettings;
        }

        public boolean getEnableSysprepDomainJoin() {
            return enableSysprepDomainJoin;
        }

        public void setEnableSysprepDomainJoin(boolean enableSysprepDomainJoin) {
            this.enableSysprepDomainJoin = enableSysprepDomainJoin;
        }

        /**
         * A covariant override returning the V3 status type. It reads a private field that only
         * this class's setter writes.
         */
        @Override
        public FarmProvisioningStatusV3 getProvisioningStatusData() {
            return provisioningStatusData;
        }

        public void setProvisioningStatusData(FarmProvisioningStatusV3 provisioningStatusData) {
            this.provisioningStatusData = provisioningStatusData;
        }

        /**
         * Follows the same pattern as the status getter: the return is narrowed to
         * FarmProvisioningSettingsV3 and backed by this class's private field.
         */
        @Override
        public FarmProvisioningSettingsV3 getProvisioningSettings() {
            return provisioningSettings;
        }

        public void setProvisioningSettings(
         FarmProvisioningSettingsV3 provisioningSettings) {
            this.provisioningSettings = provisioningSettings;
        }
    }

    // Published under the schema name FarmCustomizationScriptSettingsInfoV1, so the API contract
    // refers to it by that name rather than by the Java class name.
    @Schema(description = "Settings for customization scripts. This setting is only"
            + " applicable to instant clone farms.",
            name = "FarmCustomizationScriptSettingsInfoV1")
    public static class FarmCustomizationScriptSettings {

        /**
         * The script name and its parameters are separate strings. The parameters are one
         * space-separated string, as in the example, not a list. Nothing here checks that a name
         * is present when parameters are set.
         */
        @Schema(description = "Power off script. Run a customization script on instant-clone machines before they are powered off."
                + " Provide the path to the script on the parent virtual machine.",
                example = "poweroff_script")
        private String powerOffScriptName;

        @Schema(description = "Power off script parameters.",
                example = "p1 p2 p3")
        private String powerOffScriptParameters;

        /**
         * Uses the same name-plus-parameters pairing as the power-off script, here for the
         * post-synchronization script.
         */
        @Schema(description = "Post synchronization script. Run a customization script on instant-clone machines after they are created or recovered or a new image"
                + " is pushed. Provide the path to the script on the parent virtual machine.",
                example = "postsync_script")
        private String postSynchronizationScriptName;

        @Schema(description = "Post synchronization script parameters.",
                example = "p1 p2 p3")
        private String postSynchronizationScriptParameters;

        public String getPowerOffScriptName() {
            return powerOffScriptName;
        }

        public void setPowerOffScriptName(String powerOffScriptName) {
            this.powerOffScriptName = powerOffScriptName;
        }

        public String getPowerOffScriptParameters() {
            return powerOffScriptParameters;
        }

        public void setPowerOffScriptParameters(String powerOffScriptParameters) {
            this.powerOffScriptParameters = powerOffScriptParameters;
        }

        public String getPostSynchronizationScriptName() {
            return postSynchronizationScriptName;
        }

        public void setPostSynchronizationScriptName(String postSynchronizationScriptName) {
            this.postSynchronizationScriptName = postSynchronizationScriptName;
        }

        public String getPostSynchronizationScriptParameters() {
            return postSynchronizationScriptParameters;
        }

        public void setPostSynchronizationScriptParameters(
                String postSynchronizationScriptParameters) {
            this.postSynchronizationScriptParameters = postSynchronizationScriptParameters;
        }
    }

    // Provisioning locations for the farm, extending FarmProvisioningSettingsV2. Every field here
    // is a plain String with no Filterable or Sortable annotation of its own.
    @Schema(description = "Virtual center entities used for provisioning.")
    public static class FarmProvisioningSettingsV3 extends FarmInfoV4.FarmProvisioningSettingsV2 {

        @Schema(description = "Base image path for RDS Servers. The name is"
                + " the last element of the path.",
                example = "/path")
        private String parentVmPath;

        @Schema(description = "Base image snapshot path for RDS Servers.",
                example = "snapshotPath-1")
        private String snapshotPath;

        /**
         * The stream and tag names are stored apart from the parent VM and snapshot paths above.
         * Nothing here enforces that one image source or the other is filled.
         */
        @Schema(description = "Name of image management stream used in instant clone farm"
                + " when created from image catalog.",
                example = "stream-name")
        private String imageManagementStreamName;

        @Schema(description = "Name of image management tag used in instant clone farm"
                + " when created from image catalog.",
                example = "tag-name")
        private String imageManagementTagName;

        @Schema(description = "VM folder path to deploy the RDS Servers to."
                + " The name is the last element of the path.",
                example = "/vm-folder")
        private String vmFolderPath;

        @Schema(description = "Name of the customization spec.",
                example = "cust-spec-name")
        private String customizationSpecName;

        /**
         * Paths are stored exactly as given, and the name inside them is not extracted. A caller
         * who wants it takes the last path element itself, for example "path-1" from
         * "/host/cluster/path-1/" once the trailing slash is dropped.
         */
        @Schema(description = "Host or cluster path to deploy the RDS Servers"
                + " in. The name is the last element of the path.",
                example = "/host/cluster/path-1/")
        private String hostOrClusterPath;

        @Schema(description = "Resource pool path to deploy the RDS Servers."
                + " The name is the last element of the path",
                example = "/resource-pool/")
        private String resourcePoolPath;

        @Schema(description = "Name of the data center of the RDS Servers",
                example = "dataCenterName-1")
        private String datacenterName;

        public String getParentVmPath() {
            return parentVmPath;
        }

        public void setParentVmPath(String parentVmPath) {
            this.parentVmPath = parentVmPath;
        }

        public String getSnapshotPath() {
            return snapshotPath;
        }

        public void setSnapshotPath(String snapshotPath) {
            this.snapshotPath = snapshotPath;
        }

        public String getImageManagementStreamName() {
            return imageManagementStreamName;
        }

        public void setImageManagementStreamName(String imageManagementStreamName) {
            this.imageManagementStreamName = imageManagementStreamName;
        }

        public String getImageManagementTagName() {
            return imageManagementTagName;
        }

        public void setImageManagementTagName(String imageManagementTagName) {
            this.imageManagementTagName = imageManagementTagName;
        }

        public String getVmFolderPath() {
            return vmFolderPath;
        }

        public void setVmFolderPath(String vmFolderPath) {
            this.vmFolderPath = vmFolderPath;
        }

        public String getHostOrClusterPath() {
            return hostOrClusterPath;
        }

        public void setHostOrClusterPath(String hostOrClusterPath) {
            this.hostOrClusterPath = hostOrClusterPath;
        }

        public String getResourcePoolPath() {
            return resourcePoolPath;
        }

        public void setResourcePoolPath(String resourcePoolPath) {
            this.resourcePoolPath = resourcePoolPath;
        }

        public String getDatacenterName() {
            return datacenterName;
        }

        public void setDatacenterName(String datacenterName) {
            this.datacenterName = datacenterName;
        }

        public String getCustomizationSpecName() {
            return customizationSpecName;
        }

        public void setCustomizationSpecName(String customizationSpecName) {
            this.customizationSpecName = customizationSpecName;
        }

    }

    // Published as FarmProvisioningStatusV3 and extended by FarmProvisioningStatusV4 in
    // FarmInfoV8. It holds image values waiting to be applied, which parallel parentVmPath,
    // snapshotPath and the stream and tag names in FarmProvisioningSettingsV3.
    @Schema(description = "Provisioning status data about this automated farm.",
            name = "FarmProvisioningStatusV3")
    public static class FarmProvisioningStatusV3 extends FarmInfoV4.FarmProvisioningStatusV2 {

        /**
         * Documented as required for certain operations, but this class has no operation field and
         * no check, so the requirement is not enforced here.
         */
        @Schema(description = "Pending image's parent vm path."
                + "This property is required if "
                + "operation is set to INITIAL_PUBLISH or "
                + "CANCEL_SCHEDULED_MAINTENANCE or "
                + "INFRASTRUCTURE_CHANGE",
                example = "/datastore/pending-imgs/vm-1")
        private String pendingImageParentVmPath;

        @Schema(description = "Pending image snap shot path. "
                + "This property is required if operation is set to INITIAL_PUBLISH or "
                + "CANCEL_SCHEDULED_MAINTENANCE or INFRASTRUCTURE_CHANGE",
                example = "/datastore/snap-shots/snapshot-1")
        private String pendingImageSnapshotPath;

        /**
         * The pending stream and tag names mirror the two image-catalog names in
         * FarmProvisioningSettingsV3.
         */
        @Schema(description = "Pending image stream name", example = "test")
        private String pendingImageManagementStreamName;

        @Schema(description = "Pending image management tag for Instant clone farms.",
                example = "tag-1")
        private String pendingImageManagementTagName;

        public String getPendingImageParentVmPath() {
            return pendingImageParentVmPath;
        }

        public void setPendingImageParentVmPath(String pendingImageParentVmPath) {
            this.pendingImageParentVmPath = pendingImageParentVmPath;
        }

        public String getPendingImageSnapshotPath() {
            return pendingImageSnapshotPath;
        }

        public void setPendingImageSnapshotPath(String pendingImageSnapshotPath) {
            this.pendingImageSnapshotPath = pendingImageSnapshotPath;
        }

        public String getPendingImageManagementStreamName() {
            return pendingImageManagementStreamName;
        }

        public void setPendingImageManagementStreamName(
                final String pendingImageManagementStreamName) {
            this.pendingImageManagementStreamName = pendingImageManagementStreamName;
        }

        public String getPendingImageManagementTagName() {
            return pendingImageManagementTagName;
        }

        public void setPendingImageManagementTagName(final String pendingImageManagementTagName) {
            this.pendingImageManagementTagName = pendingImageManagementTagName;
        }

    }
}
