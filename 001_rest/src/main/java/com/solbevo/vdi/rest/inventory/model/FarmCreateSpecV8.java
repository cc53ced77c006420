/*
 * Extends the version-7 farm creation request with newer automated farm settings, whose AWS core
 * part adds a volume encryption key. Both the request and its nested automated settings hold their
 * own private fields and override the inherited getters with narrower types. Code using the base
 * classes therefore reads these fields. @Valid on both levels lets Bean Validation cascade from
 * the request into the automated settings and then into the AWS core settings; it skips any level
 * that is null.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Information required to create a farm
 */
@Schema(description = "Information required to create a farm (V8).")
public class FarmCreateSpecV8 extends FarmCreateSpecV7 {

    /**
     * Automated farm specification
     */
    @Valid
    @Schema(description = "Settings for Automated farm. This is required if type is set to AUTOMATED.")
    private FarmAutomatedSettingsV8 automatedFarmSettings;

    /**
     * Returns only this class's field, so it is null until setAutomatedFarmSettings below is
     * called. This class itself does not enforce the schema's statement that the field is required
     * for AUTOMATED farms.
     */
    @Override
    public FarmAutomatedSettingsV8 getAutomatedFarmSettings() {
        return this.automatedFarmSettings;
    }

    public void setAutomatedFarmSettings(
        FarmAutomatedSettingsV8 automatedFarmSettings) {
        this.automatedFarmSettings = automatedFarmSettings;
    }


    /**
     * <p>Settings for an automated farm.</p>
     */
    @Schema(description = "Applicable To: Automated farms.<br>Settings for Automated farm.",
            name = "FarmAutomatedSettingsCreateV8"
    )
    public static class FarmAutomatedSettingsV8 extends FarmCreateSpecV6.FarmAutomatedSettingsV6 {

        /**
         * Amazon WorkSpaces Core farm settings
         */
        @Valid
        @Schema(description = "Indicates AWS core settings for automated farm (V1)")
        private AwsCoreFarmSettingsV2 awsCoreFarmSettings;

        /**
         * Narrower override, so the inherited accessor hands back the version-2 AWS core settings
         * that carry the encryption key. The value is null until setAwsCoreFarmSettings is called.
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
     * The schema name differs from the one on FarmInfoV10.AwsCoreFarmSettingsV2, which has the
     * same simple name, so the two stay apart in the generated API schema.
     */
    @Schema(description = "AWS core settings for automated farm (V1)",
            name = "AwsCoreFarmCreateSettingsV1"
    )
    public static class AwsCoreFarmSettingsV2 extends FarmCreateSpecV6.AwsCoreFarmSettings {

        /**
         * Stored as given, with no format check in this class; per the schema text, null means
         * encryption is disabled.
         */
        @Schema(description =
                        "AWS KMS ARN identifier to use for WorkSpaces volume encryption + example: (\"arn:aws:kms:...:key/...\" or \"arn:aws:kms:...:alias/...\"). If not provided, encryption is disabled.",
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
