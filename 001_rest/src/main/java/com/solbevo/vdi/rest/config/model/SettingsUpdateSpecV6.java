/*
 * Request body model that narrows the feature settings section to a type adding a SAML key sharing
 * flag. It uses the same hide-field, covariant-getter and setter-overload pattern as the other
 * sections.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

public class SettingsUpdateSpecV6 extends SettingsUpdateSpecV5 {

    @Valid
    @Schema(description = "Settings related to specific features.")
    private FeatureSettingsUpdateSpecV2 featureSettings;

    @Override
    public FeatureSettingsUpdateSpecV2 getFeatureSettings() {
        return featureSettings;
    }

    public void setFeatureSettings(FeatureSettingsUpdateSpecV2 featureSettings) {
        this.featureSettings = featureSettings;
    }

    @Schema(description = "Information related to Feature Settings.")
    public static class FeatureSettingsUpdateSpecV2 extends FeatureSettingsUpdateSpec {
        /**
         * Boxed and without an initializer, so it stays null when not supplied.
         */
        @Schema(description = "Indicates whether the sharing of SAML signing and encryption keys is supported over the cluster or not."
                + " By default, this feature will remain disabled.", example = "false")
        private Boolean SAMLKeySharingEnabled;

        public Boolean getSAMLKeySharingEnabled() {
            return SAMLKeySharingEnabled;
        }

        public void setSAMLKeySharingEnabled(Boolean SAMLKeySharingEnabled) {
            this.SAMLKeySharingEnabled = SAMLKeySharingEnabled;
        }
    }
}
