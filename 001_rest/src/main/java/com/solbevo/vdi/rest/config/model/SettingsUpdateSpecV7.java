/*
 * Request body model that narrows the feature section to add an access path restriction flag, and
 * the security section to add strong authentication settings. Both fields hide the ones declared
 * in the parent classes and are read through covariant getter overrides. Neither field carries
 * @Valid, so constraints on the nested security type are not cascaded from this class. These
 * include the CRL lower bounds from the V4 security type.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

@Schema(description = "Information required to update settings.")
public class SettingsUpdateSpecV7 extends SettingsUpdateSpecV6 {

    /**
     * Hides the V6 field, so a feature object set through the V6 setter is not the one this getter
     * returns.
     */
    @Schema(description = "Settings related to specific features.")
    private FeatureSettingsUpdateSpecV3 featureSettings;

    @Override
    public FeatureSettingsUpdateSpecV3 getFeatureSettings() {
        return featureSettings;
    }

    public void setFeatureSettings(FeatureSettingsUpdateSpecV3 featureSettings) {
        this.featureSettings = featureSettings;
    }

    @Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, "
            + "message security mode is enabled and SSO is used for local resource operations.")
    private SecuritySettingsUpdateSpecV5 securitySettings;

    @Override
    public SecuritySettingsUpdateSpecV5 getSecuritySettings() {
        return securitySettings;
    }

    public void setSecuritySettings(SecuritySettingsUpdateSpecV5 securitySettings) {
        this.securitySettings = securitySettings;
    }

    @Schema(description = "Information related to Feature Settings.")
    public static class FeatureSettingsUpdateSpecV3 extends FeatureSettingsUpdateSpecV2 {

        /**
         * Primitive boolean, so an unsupplied value reads as false, matching the documented
         * default.
         */
        @Schema(description = "Indicates whether access restriction to pool based on path should be enforced.\n"
                + "Default value is false.")
        private boolean enforceAccessPathRestriction;

        public boolean isEnforceAccessPathRestriction() {
            return enforceAccessPathRestriction;
        }

        public void setEnforceAccessPathRestriction(boolean enforceAccessPathRestriction) {
            this.enforceAccessPathRestriction = enforceAccessPathRestriction;
        }
    }

    @Schema(description = "Information related to Security Settings.")
    public static class SecuritySettingsUpdateSpecV5 extends SecuritySettingsUpdateSpecV4 {

        @Schema(description = "Indicates whether access restriction to pool based on auth strength should be enforced.\n"
                + "Default value is false.")
        private boolean enforceStrongAuth;

        /**
         * Because it is a Set, a repeated auth type counts once. The field is null when not
         * supplied, and nothing here requires it to be non-empty when enforceStrongAuth is true.
         */
        @Schema(description = "Indicates the set of end user authentication types considered strong.")
        private Set<SettingsEnums.AuthType> strongAuthTypes;

        public boolean isEnforceStrongAuth() {
            return enforceStrongAuth;
        }

        public void setEnforceStrongAuth(boolean enforceStrongAuth) {
            this.enforceStrongAuth = enforceStrongAuth;
        }

        public Set<SettingsEnums.AuthType> getStrongAuthTypes() {
            return strongAuthTypes;
        }

        public void setStrongAuthTypes(Set<SettingsEnums.AuthType> strongAuthTypes) {
            this.strongAuthTypes = strongAuthTypes;
        }
    }
}
