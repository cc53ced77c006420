/*
 * Extends the version-7 desktop pool update request with a newer AWS core settings object that
 * adds bundle and directory IDs. The class holds its own settings field and overrides the
 * inherited getter, so code working through the base type reads this field. Because the field
 * carries @Valid, Bean Validation checks the constraints declared inside the settings object
 * whenever it is present, and skips the object when it is null.
 */
package com.solbevo.vdi.rest.inventory.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

/**
 * Information required to update a desktop pool
 */
@Schema(description = "Information required to update a desktop pool.")
public class DesktopPoolUpdateSpecV8 extends DesktopPoolUpdateSpecV7 {

    @Valid
    @Schema(description = "AWS core settings for automated desktop pool. This can be set only when source is set to AWS_CORE")
    private AwsCoreDesktopSettingsV3 awsCoreDesktopSettings;

    /**
     * Narrower override of the inherited getter. It returns only this class's field, which stays
     * null until setAwsCoreDesktopSettings is called.
     */
    @Override
    public AwsCoreDesktopSettingsV3 getAwsCoreDesktopSettings() {
        return this.awsCoreDesktopSettings;
    }

    public void setAwsCoreDesktopSettings(
        AwsCoreDesktopSettingsV3 awsCoreDesktopSettings) {
        this.awsCoreDesktopSettings = awsCoreDesktopSettings;
    }

    /**
     * <p>AWS specific core desktop settings.
     */
    @Schema(description = "AWS core settings for automated desktop pool",
            name = "AwsCoreDesktopSettingsUpdateSpecV3"
    )
    public static class AwsCoreDesktopSettingsV3 extends DesktopPoolUpdateSpecV7.AwsCoreDesktopSettingsV2 {
        @Schema(description = "AWS core bundle ID", example = "wdy-hv3jhyzb2")
        private String bundleId;
        @Schema(description = "AWS core directory ID", example = "d-94673ede63")
        private String directoryId;

        /**
         * @return the bundleId
         */
        public String getBundleId() {
            return bundleId;
        }

        /**
         * @param bundleId the bundleId to set
         */
        public void setBundleId(String bundleId) {
            this.bundleId = bundleId;
        }

        /**
         * @return the directoryId
         */
        public String getDirectoryId() {
            return directoryId;
        }

        /**
         * @param directoryId the directoryId to set
         */
        public void setDirectoryId(String directoryId) {
            this.directoryId = directoryId;
        }

    }

}
