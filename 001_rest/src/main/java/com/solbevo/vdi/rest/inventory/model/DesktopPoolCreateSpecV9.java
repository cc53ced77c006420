/*
 * Extends the V8 create-pool request by narrowing its AWS core settings to a V3 type that adds an
 * encryption key identifier. The override and the setter keep that V3 object in this class's own
 * field, which stays null until set.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Model class for create desktop pool spec.
 */
@Schema(description = "Information required to create a desktop pool.")
@SuppressWarnings({"unused", "java:S1123", "java:S1133"})
public class DesktopPoolCreateSpecV9 extends DesktopPoolCreateSpecV8 {

    // @Valid cascades Bean Validation into the V3 settings, including constraints declared on its
    // superclasses, when this spec is validated. A null value is skipped.
    @Schema(description = "AWS core settings for automated desktop pool. "
            + "This can be set only when source is set to AWS_CORE")
    @Valid
    private AwsCoreDesktopSettingsV3 awsCoreDesktopSettings;

    // A covariant override: callers holding a base-typed reference reach this method too, and get
    // the V3 object stored here or null.
    @Override
    public AwsCoreDesktopSettingsV3 getAwsCoreDesktopSettings() {
        return awsCoreDesktopSettings;
    }

    public void setAwsCoreDesktopSettings(AwsCoreDesktopSettingsV3 awsCoreDesktopSettings) {
        this.awsCoreDesktopSettings = awsCoreDesktopSettings;
    }

    @Schema(description = "AWS core settings for automated desktop pool",
            name = "AwsCoreDesktopSettingsCreateSpecV3")
    public static class AwsCoreDesktopSettingsV3 extends AwsCoreDesktopSettingsV2 {

        /**
         * Stored as given. This class checks neither its format nor which source the pool uses.
         */
        @Schema(description = "AWS KMS ARN identifier to use for WorkSpaces volume encryption + "
                + "example: (\"arn:aws:kms:...:key/...\" or \"arn:aws:kms:...:alias/...\"). If not provided,"
                + " encryption is disabled.",
                example = "arn:aws:kms:us-east-1:123456789012:key/12345678-1234-1234-1234-123456789012")
        private String awsEncryptedWorkspaceKey;

        public String getAwsEncryptedWorkspaceKey() {
            return awsEncryptedWorkspaceKey;
        }

        public void setAwsEncryptedWorkspaceKey(String awsEncryptedWorkspaceKey) {
            this.awsEncryptedWorkspaceKey = awsEncryptedWorkspaceKey;
        }
    }
}
