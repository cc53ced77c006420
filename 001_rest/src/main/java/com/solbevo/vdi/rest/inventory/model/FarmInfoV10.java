/*
 * Extends the version-9 farm info model with newer automated farm settings, whose AWS core part
 * adds a volume encryption key. At both levels, the farm info and the nested automated settings
 * keep their own private field and override the inherited getter with a narrower type. Code
 * reading through the older base types therefore gets these fields. Unlike the create request,
 * nothing here carries @Valid, since this model only describes a farm.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This API returns information about Farm.
 * Model for VDI Farm
 */
@Schema(description = "Information related to Farm (V10).")
public class FarmInfoV10 extends FarmInfoV9 {

    /**
     * Automated farm specification
     */
    @Schema(description = "Settings for Automated farm. This is set when type is AUTOMATED.")
    private FarmAutomatedSettingsV7 automatedFarmSettings;

    /**
     * Narrower override of the inherited getter; it returns only this class's field. The field
     * stays null until setAutomatedFarmSettings is called, for example for a farm that is not
     * AUTOMATED.
     */
    @Override
    public FarmAutomatedSettingsV7 getAutomatedFarmSettings() {
        return this.automatedFarmSettings;
    }

    public void setAutomatedFarmSettings(
        FarmAutomatedSettingsV7 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }



    /**
     * <p>The FarmAutomatedSettings data structure represents the configuration of the automated farm
     * with perspective of provisioning configurations.</p>
     */
    @Schema(description = "Applicable To: Automated farms.<br>Settings for Automated farm.",
            name = "FarmAutomatedInfoSettingsV7"
    )
    public static class FarmAutomatedSettingsV7 extends FarmInfoV8.FarmAutomatedSettingsV6 {

        /**
         * Amazon WorkSpaces Core farm settings
         */
        @Schema(description = "Indicates AWS core settings for automated farm")
        private AwsCoreFarmSettingsV2 awsCoreFarmSettings;

        /**
         * Overrides the inherited accessor so it yields the version-2 AWS core settings. The
         * result is null until setAwsCoreFarmSettings is called.
         */
        @Override
        public AwsCoreFarmSettingsV2 getAwsCoreFarmSettings() {
            return this.awsCoreFarmSettings;
        }

        public void setAwsCoreFarmSettings(
            AwsCoreFarmSettingsV2 awsCoreFarmSettings) {
            this.awsCoreFarmSettings = awsCoreFarmSettings;
        }

    }

    /**
     * Amazon WorkSpaces Core farm settings
     */
    @Schema(description = "AWS core settings for automated farm",
            name = "AwsCoreFarmInfoSettingsV2"
    )
    public static class AwsCoreFarmSettingsV2 extends FarmInfoV8.AwsCoreFarmSettings {

        /**
         * Stored and returned unchanged. Per the schema text, null means the farm's volumes are
         * not encrypted.
         */
        @Schema(description = "AWS KMS ARN identifier to use for WorkSpaces volume encryption + example: (\"arn:aws:kms:...:key/...\" or \"arn:aws:kms:...:alias/...\"). If not provided, encryption is disabled.",
                example = "arn:aws:kms:us-east-1:123456789012:key/12345678-1234-1234-1234-123456789012")
        private String awsEncryptedWorkspaceKey;

        /**
         * @return the awsEncryptedWorkspaceKey
         */
        public String getAwsEncryptedWorkspaceKey() {
            return awsEncryptedWorkspaceKey;
        }

        /**
         * @param awsEncryptedWorkspaceKey the awsEncryptedWorkspaceKey to set
         */
        public void setAwsEncryptedWorkspaceKey(String awsEncryptedWorkspaceKey) {
            this.awsEncryptedWorkspaceKey = awsEncryptedWorkspaceKey;
        }

    }

}
