/*
 * Extends the settings response with newer general and security settings blocks. The general block
 * overrides the inherited getter with the V8 type, so reads through any reference return this
 * field. The security block has its own accessor pair, getSecuritySettingsV7 and
 * setSecuritySettingsV7, so Jackson writes it under the property name securitySettingsV7.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV12 extends SettingsInfoV11 {
    @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, and whether prelogin and warning messages are displayed.")
    private GeneralSettingsV8 generalSettings;

    /**
     * Not an override, so callers reach this block only through getSecuritySettingsV7 and
     * setSecuritySettingsV7.
     */
    @Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, message security mode is enabled "
        + "and SSO is used for local resource operations.")
    private SecuritySettingsV7 securitySettingsV7;

    @Override
    public GeneralSettingsV8 getGeneralSettings() {
        return generalSettings;
    }

    public void setGeneralSettings(GeneralSettingsV8 generalSettings) {
        this.generalSettings = generalSettings;
    }

    public SecuritySettingsV7 getSecuritySettingsV7() {
        return securitySettingsV7;
    }

    public void setSecuritySettingsV7(SecuritySettingsV7 securitySettingsV7) {
        this.securitySettingsV7 = securitySettingsV7;
    }

    /**
     * Adds two certificate lifetimes, each counted in days, to the V6 security settings.
     */
    @Schema(description = "Information related to Security Settings.")
    static public class SecuritySettingsV7 extends SecuritySettingsV6 {

        /**
         * An Integer, so null means the value was not supplied. No range is checked here, so 0 or
         * -1 pass unchanged.
         */
        @Schema(description = "Lifetime of the cluster signing certificate (vdm.ec) in days.")
        private Integer clusterCertLifetimeDays;

        @Schema(description = "Lifetime of the cluster encryption certificate (vdm.enc) in days.")
        private Integer clusterEncryptionCertLifetimeDays;

        public Integer getClusterCertLifetimeDays() {
            return clusterCertLifetimeDays;
        }

        public void setClusterCertLifetimeDays(Integer clusterCertLifetimeDays) {
            this.clusterCertLifetimeDays = clusterCertLifetimeDays;
        }

        public Integer getClusterEncryptionCertLifetimeDays() {
            return clusterEncryptionCertLifetimeDays;
        }

        public void setClusterEncryptionCertLifetimeDays(Integer clusterEncryptionCertLifetimeDays) {
            this.clusterEncryptionCertLifetimeDays = clusterEncryptionCertLifetimeDays;
        }
    }

    /**
     * Adds the remote application info switch to the V7 general settings.
     */
    @Schema(description = "Information related to General Settings.")
    static public class GeneralSettingsV8 extends GeneralSettingsV7 {
        /**
         * A Boolean rather than a boolean, so null stays distinct from false. The default
         * described in the schema is not set by this class.
         */
        @Schema(description = "Determines whether retrieving remote application info is disabled. By default, remote application info is not disabled.", example = "false")
        private Boolean remoteAppInfoDisabled;

        public Boolean getRemoteAppInfoDisabled() {
            return remoteAppInfoDisabled;
        }

        public void setRemoteAppInfoDisabled(Boolean remoteAppInfoDisabled) {
            this.remoteAppInfoDisabled = remoteAppInfoDisabled;
        }
    }
}
