/*
 * Data holder for the next farm API version, extending FarmInfoV7 with session limits, a server
 * count and AWS core settings, under the same class-level filter mask. It redeclares source and
 * automatedFarmSettings with their own private fields and overriding getters, so on a V8 object
 * the inherited V7 fields of those names sit behind these accessors. FarmAutomatedSettingsV6
 * extends V5 and adds AwsCoreFarmSettings and a FarmProvisioningStatusV4, which in turn carries
 * PushImageSettings. As in V7, each method just reads or writes one field.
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
                      + "<br>Supported Filters: 'And', 'Or', 'Equals', "
                      + "'StartsWith', 'Contains' and 'EndsWith'."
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
public class FarmInfoV8 extends FarmInfoV7 {

    // Redeclared without the Filterable and Sortable marks that the V7 field carries. Because
    // getSource and setSource are overridden below, setSource never writes the V7 field of the
    // same name on a V8 object.
    @Schema(description = "Source of the Machines in this Farm.", 
        example = "AWS_CORE")
    private FarmEnums.FarmSource source;

    // Holds a value of the RDSServerEnums.MaxSessionType enum. maxSessions and
    // maxSessionsPerRdsServer are documented as tied to its LIMITED value, but nothing here clears
    // or checks them for other values.
    @Schema(description = "RDS Server type for max sessions.", 
                example = "LIMITED")
    private RDSServerEnums.MaxSessionType maxSessionType;

    // Boxed, so it is null when never set, unlike maxNumberOfRdsServers below.
    @Schema(description = "Maximum number of sessions allowed for Farm. This is set when max_session_type is LIMITED.",
            example = "50")
    private Integer maxSessions;

    // A primitive int, unlike the boxed counts around it, so an unset value reads as 0 and cannot
    // be told apart from an explicit 0. It is sortable directly, while the session fields are not.
    @Schema(description = "Maximum number of RDS Servers in the farm.\nThis property can be used for sorting.",
            example = "5")
    @Sortable
    private int maxNumberOfRdsServers;
        
    @Schema(description = "Maximum number of sessions allowed for RDS Server. This is set when max_session_type is LIMITED.",
            example = "50")
    private Integer maxSessionsPerRdsServer;

    // Redeclared with the V6 type and the same nested filter and sort flags as in V7, so those
    // flags now cover the V6 settings, including annotated fields such as capacityProviderId.
    @Filterable(nestedFiltering = true)
    @Schema(description = "Settings for Automated farm."
            + " This is set when type is AUTOMATED.")
    @Sortable(isNestedClass = true)
    private FarmAutomatedSettingsV6 automatedFarmSettings;

    
	// Overrides the V7 accessors, so reads and writes of source go to this class's field.
	@Override
	public FarmEnums.FarmSource getSource() {
		return source;
	}

	@Override
	public void setSource(FarmEnums.FarmSource source) {
		this.source = source;
	}
	
    // Narrows the return type to FarmAutomatedSettingsV6 and reads only this class's field.
    @Override
    public FarmAutomatedSettingsV6 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    // Overloads rather than overrides the V7 setter, whose parameter is FarmAutomatedSettingsV5. A
    // call whose argument is typed V5 resolves to the V7 setter and fills the V7 field, which the
    // getter above never returns. Only an argument typed V6 reaches this field.
    public void setAutomatedFarmSettings(FarmAutomatedSettingsV6 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    public RDSServerEnums.MaxSessionType getMaxSessionType() {
        return maxSessionType;
    }

    public void setMaxSessionType(RDSServerEnums.MaxSessionType maxSessionType) {
        this.maxSessionType = maxSessionType;
    }

    public Integer getMaxSessions() {
        return maxSessions;
    }

    public void setMaxSessions(Integer maxSessions) {
        this.maxSessions = maxSessions;
    }


	public Integer getMaxSessionsPerRdsServer() {
		return maxSessionsPerRdsServer;
	}


	public void setMaxSessionsPerRdsServer(Integer maxSessionsPerRdsServer) {
		this.maxSessionsPerRdsServer = maxSessionsPerRdsServer;
	}
    
    public int getMaxNumberOfRdsServers() {
        return maxNumberOfRdsServers;
    }

    public void setMaxNumberOfRdsServers(int maxNumberOfRdsServers) {
        this.maxNumberOfRdsServers = maxNumberOfRdsServers;
    }

    // Published as FarmAutomatedSettingsV6. It adds AWS core fields and narrows the provisioning
    // status to V4, while provisioningSettings keeps the V3 type inherited from
    // FarmAutomatedSettingsV5.
    @Schema(description = "Applicable To: Automated farms.<br>Settings for Automated farm.",
            name = "FarmAutomatedSettingsV6")
    public static class FarmAutomatedSettingsV6 extends FarmAutomatedSettingsV5 {

        /**
         * Filtered by exact match only. It is held as a String with no format check, though the
         * example has UUID form.
         */
        @Filterable(filterTypes = { Filter.EqualsFilter.class })
        @Schema(description = "ID of the capacity provider"
                + "<br>Supported Filters: 'Equals'.",
                example = "d5dd82ec-a38d-470b-bb47-64149c022d8a")
        private String capacityProviderId;


        /**
         * Carries no Filterable annotation, unlike provisioningStatusData, even though
         * AwsCoreFarmSettings marks runningMode as filterable and sortable.
         */
        @Schema(description = "Indicates AWS core settings for automated farm")
        private AwsCoreFarmSettings awsCoreFarmSettings;

        @Filterable(nestedFiltering = true)
        @Schema(description = "Provisioning status data about this automated farm.")
        private FarmProvisioningStatusV4 provisioningStatusData;


        public String getCapacityProviderId() {
            return capacityProviderId;
        }

        public void setCapacityProviderId(String capacityProviderId) {
            this.capacityProviderId = capacityProviderId;
        }

        public AwsCoreFarmSettings getAwsCoreFarmSettings() {
            return awsCoreFarmSettings;
        }

        public void setAwsCoreFarmSettings(AwsCoreFarmSettings awsCoreFarmSettings) {
            this.awsCoreFarmSettings = awsCoreFarmSettings;
        }

        /**
         * Narrows the return to FarmProvisioningStatusV4 over this class's private field. As with
         * the farm-level setter, the setter below overloads the V3 one from
         * FarmAutomatedSettingsV5, so only an argument typed V4 fills the field this getter reads.
         */
        @Override
        public FarmProvisioningStatusV4 getProvisioningStatusData() {
            return provisioningStatusData;
        }

        public void setProvisioningStatusData(FarmProvisioningStatusV4 provisioningStatusData) {
            this.provisioningStatusData = provisioningStatusData;
        }


    }

    // Published under the schema name AwsCoreFarmSettingsInfoSpec. IDs and names come in pairs for
    // the bundle, directory and image, each a separate String with no link enforced between an ID
    // and its name.
    @Schema(description = "AWS core settings for automated farm",
            name = "AwsCoreFarmSettingsInfoSpec")
    public static class AwsCoreFarmSettings {

        @Schema(description = "Indicates AWS core bundle ID",
                example = "wdy-hv3jhyzb2")
        private String bundleId;

        @Schema(description = "Name of the AWS core bundle",
                example = "cs1-bundle1")
        private String bundleName;

        @Schema(description = "Indicates AWS core directory ID",
                example = "d-94673ede63")
        private String directoryId;

        @Schema(description = "Name of the AWS core directory",
                example = "directory.example")
        private String directoryName;

        @Schema(description = "ID of the source image that is associated with this AWS core bundle",
                example = "wsi-7b1ymfqqk")
        private String imageId;

        @Schema(description = "Name of the source image that is associated with this AWS core bundle",
                example = "hzn-image")
        private String imageName;

        /**
         * The only field in this type with filter and sort marks. It is typed by an enum, so only
         * that enum's constants can be stored.
         */
        @Filterable(filterTypes = { Filter.EqualsFilter.class })
        @Sortable
        @Schema(description = "Running mode for the AWS core workspaces in the"
                + " desktop pool."
                + "<br>Supported Filters: 'Equals'."
                + "\nThis property can be used for sorting.",
                example = "ALWAYS_ON")
        private FarmEnums.AWSCoreWorkspaceRunningMode runningMode;

        public String getBundleId() {
            return bundleId;
        }

        public void setBundleId(String bundleId) {
            this.bundleId = bundleId;
        }

        public String getBundleName() {
            return bundleName;
        }

        public void setBundleName(String bundleName) {
            this.bundleName = bundleName;
        }

        public String getDirectoryId() {
            return directoryId;
        }

        public void setDirectoryId(String directoryId) {
            this.directoryId = directoryId;
        }

        public String getDirectoryName() {
            return directoryName;
        }

        public void setDirectoryName(String directoryName) {
            this.directoryName = directoryName;
        }

        public FarmEnums.AWSCoreWorkspaceRunningMode getRunningMode() {
            return runningMode;
        }

        public void setRunningMode(FarmEnums.AWSCoreWorkspaceRunningMode runningMode) {
            this.runningMode = runningMode;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

    }

    // Extends the V3 status from FarmInfoV7 with push-image settings. The pending path, snapshot,
    // stream and tag fields are inherited unchanged.
    @Schema(description = "Provisioning status data about this automated farm.",
            name = "FarmProvisioningStatusV4")
    public static class FarmProvisioningStatusV4 extends FarmProvisioningStatusV3 {

        @Schema(description = "Applicable To: aws automated farms")
        private PushImageSettings pushImageSettings;

        public PushImageSettings getPushImageSettings() {
            return pushImageSettings;
        }

        public void setPushImageSettings(PushImageSettings pushImageSettings) {
            this.pushImageSettings = pushImageSettings;
        }

    }


    // Describes a scheduled push of a new image: its timing, its logoff handling and the pending
    // AWS core bundle and image identifiers.
    @Schema(description = "Settings for the push image operation.")
    public static class PushImageSettings {

        /**
         * A boxed Long in epoch milliseconds, as the 13-digit example shows. The description says
         * null and past values both mean an immediate start, but no code here compares the value
         * with the clock.
         */
        @Schema(description = "When to start the operation. If unset"
                + " or the time is in the past, the operation will begin"
                + " immediately. Measured as epoch time.",
                example = "1587081283000")
        private Long startTime;

        @Schema(description = "Determines when to perform the operation "
                + "on machines which have an active session.",
                example = "FORCE_LOGOFF")
        private InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy;

        /**
         * A primitive boolean, so it reads false unless set. Its getter uses the is prefix, unlike
         * enableSysprepDomainJoin in V7.
         */
        @Schema(description = "Indicates that the operation should stop "
                + "on first error.",
                example = "true")
        private boolean stopOnFirstError;

        /**
         * The four pending fields are separate Strings, and nothing here keeps an ID and its name
         * in step.
         */
        @Schema(description = "Indicates pending AWS core bundle ID for push image",
                example = "wdy-hv3jhyzb2")
        private String pendingBundleId;

        @Schema(description = "Indicates pending AWS core Image ID for push image",
                example = "wsi-7b1ymfqqk")
        private String pendingImageId;

        @Schema(description = "Indicates pending AWS core Image Name for push image",
                example = "image_name")
        private String pendingImageName;

        @Schema(description = "Indicates pending AWS core bundle Name for push image",
                example = "bundle_name")
        private String pendingBundleName;

        /**
         * A primitive boolean that reads false unless set, the same as stopOnFirstError.
         */
        @Schema(description = "Indicates whether immediate maintenance is "
                + "scheduled.",
                example = "true")
        private boolean immediateMaintenanceScheduled;

        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public InventoryEnums.InventoryOperationLogoffPolicy getLogoffPolicy() {
            return logoffPolicy;
        }

        public void setLogoffPolicy(InventoryEnums.InventoryOperationLogoffPolicy logoffPolicy) {
            this.logoffPolicy = logoffPolicy;
        }

        public String getPendingBundleId() {
            return pendingBundleId;
        }

        public void setPendingBundleId(String pendingBundleId) {
            this.pendingBundleId = pendingBundleId;
        }

        public String getPendingImageId() {
            return pendingImageId;
        }

        public void setPendingImageId(String pendingImageId) {
            this.pendingImageId = pendingImageId;
        }

        public String getPendingImageName() {
            return pendingImageName;
        }

        public void setPendingImageName(String pendingImageName) {
            this.pendingImageName = pendingImageName;
        }

        public String getPendingBundleName() {
            return pendingBundleName;
        }

        public void setPendingBundleName(String pendingBundleName) {
            this.pendingBundleName = pendingBundleName;
        }

        public boolean isStopOnFirstError() {
            return stopOnFirstError;
        }

        public void setStopOnFirstError(boolean stopOnFirstError) {
            this.stopOnFirstError = stopOnFirstError;
        }

        public boolean isImmediateMaintenanceScheduled() {
            return immediateMaintenanceScheduled;
        }

        public void setImmediateMaintenanceScheduled(boolean immediateMaintenanceScheduled) {
            this.immediateMaintenanceScheduled = immediateMaintenanceScheduled;
        }

    }

}
