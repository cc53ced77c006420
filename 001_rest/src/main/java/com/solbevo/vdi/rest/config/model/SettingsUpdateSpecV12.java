/*
 * Update request that adds V8 general settings and V6 security settings. Each block is bound
 * through an overridden getter, so reads through any reference type return the fields declared
 * here.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

@Schema(description = "Information required to update settings.")
public class SettingsUpdateSpecV12 extends SettingsUpdateSpecV11 {
    @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, and whether prelogin and warning messages are displayed.")
    @Valid
    private GeneralSettingsUpdateSpecV8 generalSettings;

    /**
     * Bound to the JSON name securitySettings through its setter, whereas the response class
     * exposes its newer security block as securitySettingsV7.
     */
    @Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, message security mode is enabled "
        + "and SSO is used for local resource operations.")
    private SecuritySettingsUpdateSpecV6 securitySettings;

    @Override
    public GeneralSettingsUpdateSpecV8 getGeneralSettings() {
        return generalSettings;
    }

    public void setGeneralSettings(GeneralSettingsUpdateSpecV8 generalSettings) {
        this.generalSettings = generalSettings;
    }

    @Override
    public SecuritySettingsUpdateSpecV6 getSecuritySettings() {
        return securitySettings;
    }

    public void setSecuritySettings(SecuritySettingsUpdateSpecV6 securitySettings) {
        this.securitySettings = securitySettings;
    }

    /**
     * Adds to the V5 security update block the same two certificate lifetime fields, under the
     * same names, that the V7 response block carries.
     */
    @Schema(description = "Information related to Security Settings.")
    static public class SecuritySettingsUpdateSpecV6 extends SecuritySettingsUpdateSpecV5 {

        /**
         * An Integer, so an omitted value stays null and can be told apart from an explicit 0. No
         * range is checked here.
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

    @Schema(description = "Information related to General Settings.")
    static public class GeneralSettingsUpdateSpecV8 extends GeneralSettingsUpdateSpecV7 {
        /**
         * A Boolean, so a request that omits it leaves null rather than false.
         */
        @Schema(description = "Determines whether retrieving remote application info is disabled. By default, remote application info is not disabled.", example = "false")
        private Boolean remoteAppInfoDisabled;

        public void setRemoteAppInfoDisabled(Boolean remoteAppInfoDisabled) {
            this.remoteAppInfoDisabled = remoteAppInfoDisabled;
        }

        public Boolean getRemoteAppInfoDisabled() {
            return remoteAppInfoDisabled;
        }
    }

}
