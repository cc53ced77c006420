/*
 * Extends the version-12 desktop pool info model with a newer AWS core settings object that adds a
 * volume encryption key. The class holds its own private settings field and overrides the
 * inherited getter, so code working through the base type reads this field. The nested settings
 * class keeps every inherited settings field and adds one string. The annotations let list queries
 * filter and sort on fields inside the settings object.
 */
package com.solbevo.vdi.rest.inventory.model;

import com.solbevo.vdi.rest.common.annotation.FilterMask;
import com.solbevo.vdi.rest.common.annotation.Filterable;
import com.solbevo.vdi.rest.common.annotation.Sortable;
import com.solbevo.vdi.rest.common.model.Filter;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This API returns information about Desktop Pool.Model for VDI Desktop Pool
 */
@FilterMask(filterMasks = {Filter.AndFilter.class, Filter.OrFilter.class, Filter.EqualsFilter.class, Filter.StartsWithFilter.class,
                           Filter.ContainsFilter.class, Filter.EndsWithFilter.class
})
@Schema(description =
                "Information related to Desktop Pool.<br>List API returning this information can use search filter query to filter on specific fields supported by filters.<br>"
                +
                "Supported Filters: 'And', 'Or', 'Equals', 'StartsWith', 'Contains' and 'EndsWith'.<br>See the field description to know the filter types it supports.")
public class DesktopPoolInfoV13 extends DesktopPoolInfoV12 {

    /**
     * AWS specific core desktop settings
     */
    @Filterable(nestedFiltering = true)
    @Schema(description = "Indicates AWS core settings for automated desktop pool")
    @Sortable(isNestedClass = true)
    private AwsCoreDesktopSettingsV3 awsCoreDesktopSettings;

    // Java accepts this narrower return type only because AwsCoreDesktopSettingsV3 is a subtype of
    // what the inherited getter returns. The value comes only from this class's private field, so
    // it stays null until setAwsCoreDesktopSettings below is called.
    @Override
    public AwsCoreDesktopSettingsV3 getAwsCoreDesktopSettings() {
        return this.awsCoreDesktopSettings;
    }

    public void setAwsCoreDesktopSettings(AwsCoreDesktopSettingsV3 awsCoreDesktopSettings) {
        this.awsCoreDesktopSettings = awsCoreDesktopSettings;
    }

    // The explicit schema name keeps this class apart in the generated API schema from
    // DesktopPoolUpdateSpecV8.AwsCoreDesktopSettingsV3, which has the same simple name.
    @Schema(description = "AWS core settings for automated desktop pool",
            name = "AwsCoreDesktopSettingsInfoSpecV3"
    )
    public static class AwsCoreDesktopSettingsV3 extends DesktopPoolInfoV12.AwsCoreDesktopSettingsV2 {

        /**
         * Stored as given, with no format check in this class; per the schema text, null leaves
         * volume encryption off.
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
