/*
 * Update request that carries a V5 feature settings block, whose type adds a shared entity ID to
 * the V4 block. Reads through any reference return the field declared here because its getter is
 * overridden.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to update settings.")
public class SettingsUpdateSpecV11 extends SettingsUpdateSpecV10 {

    @Schema(description = "Settings related to specific features.")
    @Valid
    private FeatureSettingsUpdateSpecV5 featureSettings;

    @Override
    public FeatureSettingsUpdateSpecV5 getFeatureSettings() {
        return featureSettings;
    }

    public void setFeatureSettings(FeatureSettingsUpdateSpecV5 featureSettings) {
        this.featureSettings = featureSettings;
    }

    @Schema(description = "Information related to Feature Settings.")
    static public class FeatureSettingsUpdateSpecV5 extends FeatureSettingsUpdateSpecV4 {

        /**
         * Null when the request omits it; the UUID shape of the example is not checked here.
         */
        @Schema(description = "Shared entity ID for the cluster.", example = "98c17532-260f-492e-8f75-12e1001d4762")
        private String sharedEntityId;

        public void setSharedEntityId(String sharedEntityId) {
            this.sharedEntityId = sharedEntityId;
        }

        public String getSharedEntityId() {
            return sharedEntityId;
        }
    }
}
