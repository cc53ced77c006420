/*
 * Request body model that narrows two sections. The general section adds helpdesk app privacy and
 * a list of restricted client entries, and the feature section adds shared SAML entity ID
 * settings. Both fields carry @Valid, unlike the featureSettings field declared in
 * SettingsUpdateSpecV7, so validation cascades into both. Getters override covariantly and setters
 * overload with the narrower types, so each value must be set through the overloads in this class
 * to be read back.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema(description = "Information required to update settings.")
public class SettingsUpdateSpecV9 extends SettingsUpdateSpecV8 {

    @Valid
    @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, "
            + "and whether prelogin and warning messages are displayed.")
    private GeneralSettingsUpdateSpecV7 generalSettings;

    @Override
    public GeneralSettingsUpdateSpecV7 getGeneralSettings() {
        return generalSettings;
    }

    public void setGeneralSettings(GeneralSettingsUpdateSpecV7 generalSettings) {
        this.generalSettings = generalSettings;
    }

    @Valid
    @Schema(description = "Settings related to specific features.")
    private FeatureSettingsUpdateSpecV4 featureSettings;

    @Override
    public FeatureSettingsUpdateSpecV4 getFeatureSettings() {
        return featureSettings;
    }

    public void setFeatureSettings(FeatureSettingsUpdateSpecV4 featureSettings) {
        this.featureSettings = featureSettings;
    }

    @NotNull(message = "attr.config.general_settings.null")
    @Schema(description = "Information related to General Settings.")
    public static class GeneralSettingsUpdateSpecV7 extends GeneralSettingsUpdateSpecV6 {

        /**
         * No initializer, so the value is null when not supplied, even though the schema text
         * describes DISABLED as the default.
         */
        @Schema(description = "Controls visibility of application file names. If set to ENABLED, only application process IDs are visible instead of file names. Default is DISABLED (file names are visible).", example = "DISABLED")
        private SettingsEnums.HelpdeskAppPrivacy helpdeskAppPrivacy;

        @Valid
        @Schema(description = "List of restricted Horizon Clients.")
        private List<RestrictedClientDataV3> restrictedClientDataV3;

        public SettingsEnums.HelpdeskAppPrivacy getHelpdeskAppPrivacy() {
            return helpdeskAppPrivacy;
        }

        public void setHelpdeskAppPrivacy(SettingsEnums.HelpdeskAppPrivacy helpdeskAppPrivacy) {
            this.helpdeskAppPrivacy = helpdeskAppPrivacy;
        }

        public List<RestrictedClientDataV3> getRestrictedClientDataV3() {
            return restrictedClientDataV3;
        }

        /**
         * Stores the caller's list reference as given, so later changes to that list show through
         * the getter.
         */
        public void setRestrictedClientDataV3(List<RestrictedClientDataV3> restrictedClientData) {
            this.restrictedClientDataV3 = restrictedClientData;
        }
    }

    @Schema(description = "Information related to Feature Settings.")
    public static class FeatureSettingsUpdateSpecV4 extends FeatureSettingsUpdateSpecV3 {

        /**
         * defaultValue only documents the schema; the field itself is null until set.
         */
        @Schema(description = "Indicates whether the shared SAML EntityID is supported over the cluster or not. By default, this feature is disabled.", example = "false", defaultValue = "false")
        private Boolean sharedEntityIdEnabled;

        /**
         * Plain string with no format or URL check in this class.
         */
        @Schema(description = "Custom Shared ACS URL for the cluster.", example = "https://lb.yourcompany.com:443")
        private String sharedAcsUrl;

        public Boolean getSharedEntityIdEnabled() {
            return sharedEntityIdEnabled;
        }

        public void setSharedEntityIdEnabled(Boolean sharedEntityIdEnabled) {
            this.sharedEntityIdEnabled = sharedEntityIdEnabled;
        }

        public String getSharedAcsUrl() {
            return sharedAcsUrl;
        }

        public void setSharedAcsUrl(String sharedAcsUrl) {
            this.sharedAcsUrl = sharedAcsUrl;
        }
    }
}
