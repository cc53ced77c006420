/*
 * Describes the ninth settings revision, which replaces the general and feature sections. The
 * outer class hides the inherited generalSettings and featureSettings fields and overrides both
 * getters with narrower return types. It adds setters that overload the inherited ones, so only
 * these setters fill what the getters return. GeneralSettingsV7 adds a help desk application
 * privacy mode and a list of restricted clients. FeatureSettingsV4 adds shared SAML entity ID
 * support and a custom shared ACS URL.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV9 extends SettingsInfoV8 {
    @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, and whether prelogin and warning messages are displayed.")
    private GeneralSettingsV7 generalSettings;
    @Schema(description = "Settings related to specific features.")
    private FeatureSettingsV4 featureSettings;

    @Override
    public GeneralSettingsV7 getGeneralSettings() {
        return generalSettings;
    }

    /**
     * Overloads SettingsInfoV8's setter, whose GeneralSettingsV6 field is not read by
     * getGeneralSettings here.
     */
    public void setGeneralSettings(GeneralSettingsV7 generalSettings) {
        this.generalSettings = generalSettings;
    }

    @Override
    public FeatureSettingsV4 getFeatureSettings() {
        return featureSettings;
    }

    public void setFeatureSettings(FeatureSettingsV4 featureSettings) {
        this.featureSettings = featureSettings;
    }

    @Schema(description = "Information related to General Settings.")
    public static class GeneralSettingsV7 extends GeneralSettingsV6 {
        /**
         * Stays null when never set. The DISABLED default in the description is not applied here,
         * so callers see null rather than DISABLED.
         */
        @Schema(description = "Controls visibility of application file names. If set to ENABLED, only application process IDs are visible instead of file names. Default is DISABLED (file names are visible).", example = "DISABLED")
        private SettingsEnums.HelpdeskAppPrivacy helpdeskAppPrivacy;
        /**
         * The property keeps the V3 suffix because its accessors are getRestrictedClientDataV3 and
         * setRestrictedClientDataV3. The list keeps the order given.
         */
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

        public void setRestrictedClientDataV3(List<RestrictedClientDataV3> restrictedClientData) {
            this.restrictedClientDataV3 = restrictedClientData;
        }
    }
    @Schema(description = "Information related to Feature Settings.")
    public static class FeatureSettingsV4 extends FeatureSettingsV3 {

        /**
         * A Boolean rather than a boolean, so an unset value is null rather than the false the
         * description calls the default.
         */
        @Schema(description = "Indicates whether the shared SAML EntityID is supported over the cluster or not. By default, this feature is disabled.", example = "false")
        private Boolean sharedEntityIdEnabled;

        /**
         * Stored as a plain string. Nothing here checks that it is a URL or that it includes a
         * port as the example does.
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
