/*
 * Request body model that adds a machine source and AWS core workspace options to farm creation.
 * FarmCreateSpecV6 stores a FarmAutomatedSettingsV6, which adds a capacity provider ID and an
 * AwsCoreFarmSettings object with bundle, directory and running mode. Validation flows from the
 * spec through @Valid on automatedFarmSettings and then on awsCoreFarmSettings, so the AWS
 * constraints apply only when both objects are present.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Information required to create a farm.")
public class FarmCreateSpecV6 extends FarmCreateSpecV5 {

    @Valid
    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
    private FarmAutomatedSettingsV6 automatedFarmSettings;

    /**
     * No constraint is attached, so a source that is left out stays null after binding; the schema
     * example names the AWS_CORE value.
     */
    @Schema(description = "Applicable To: Manual and Automated farms.<br>Source of the Machines in this farm. "
            + "This is required for AWS farms.<br>", example = "AWS_CORE")
    private FarmEnums.FarmSource source;

    public void setAutomatedFarmSettings(FarmAutomatedSettingsV6 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }

    /**
     * Reads only this class's field and is typed as the V6 settings; the setter above is an
     * overload taking that type.
     */
    @Override
    public FarmAutomatedSettingsV6 getAutomatedFarmSettings() {
        return automatedFarmSettings;
    }

    public FarmEnums.FarmSource getSource() {
        return this.source;
    }

    public void setSource(FarmEnums.FarmSource source) {
        this.source = source;
    }

    @Schema(name = "FarmAutomatedSettingsCreateV6",
            description = "Applicable To: Automated farms.<br>Settings for Automated farm.")
    public static class FarmAutomatedSettingsV6 extends FarmCreateSpecV5.FarmAutomatedSettingsV5 {

        /**
         * Plain string with no format or presence check; the UUID-shaped example is documentation
         * only.
         */
        @Schema(description = "ID of the capacity provider<br>Supported Filters: 'Equals'.",
                example = "d5dd82ec-a38d-470b-bb47-64149c022d8a")
        private String capacityProviderId;

        /**
         * This cascade makes the blank and null checks in AwsCoreFarmSettings run; without it, an
         * empty bundle ID would pass validation.
         */
        @Valid
        @Schema(description = "Indicates AWS core settings for automated farm")
        private AwsCoreFarmSettings awsCoreFarmSettings;

        public AwsCoreFarmSettings getAwsCoreFarmSettings() {
            return awsCoreFarmSettings;
        }

        public void setAwsCoreFarmSettings(AwsCoreFarmSettings awsCoreFarmSettings) {
            this.awsCoreFarmSettings = awsCoreFarmSettings;
        }

        public String getCapacityProviderId() {
            return capacityProviderId;
        }

        public void setCapacityProviderId(String capacityProviderId) {
            this.capacityProviderId = capacityProviderId;
        }

    }

    @Schema(name = "AwsCoreFarmSettingsCreateSpec", description = "AWS core settings for automated farm")
    public static class AwsCoreFarmSettings {

        @Schema(description = "Indicates AWS core bundle ID", example = "wdy-hv3jhyzb2")
        @NotBlank(message = "attr.inventory.aws.core.desktop.bundle_id.blank")
        private String bundleId;

        @Schema(description = "Indicates AWS core directory ID", example = "d-94673ede63")
        @NotBlank(message = "attr.inventory.aws.core.desktop.directory_id.blank")
        private String directoryId;

        /**
         * Required, with no default: a missing running mode fails validation with this key.
         */
        @Schema(description = "Running mode for the AWS core workspaces in the farm", example = "ALWAYS_ON")
        @NotNull(message = "attr.inventory.aws.core.workspace.running_mode.null")
        private FarmEnums.AWSCoreWorkspaceRunningMode runningMode;

        public String getBundleId() {
            return bundleId;
        }

        public void setBundleId(String bundleId) {
            this.bundleId = bundleId;
        }

        public String getDirectoryId() {
            return directoryId;
        }

        public void setDirectoryId(String directoryId) {
            this.directoryId = directoryId;
        }

        public FarmEnums.AWSCoreWorkspaceRunningMode getRunningMode() {
            return runningMode;
        }

        public void setRunningMode(FarmEnums.AWSCoreWorkspaceRunningMode runningMode) {
            this.runningMode = runningMode;
        }
    }
}
