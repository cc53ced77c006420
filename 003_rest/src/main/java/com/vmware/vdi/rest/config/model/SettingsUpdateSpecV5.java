package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import java.util.Set;

/**
 * Represents the SettingsUpdateSpecV5.
 */
public class SettingsUpdateSpecV5 extends SettingsUpdateSpecV4 {

    /**
     * Security settings includes certificate validation and other check information.
     */
    @Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, " +
            "message security mode is enabled, IPSec is used for security server connections, " +
            "and SSO is used for local resource operations.")
    @Valid
    private SecuritySettingsUpdateSpecV4 securitySettings;

    /**
     * General settings includes time and message information.
     */
    @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, " +
            "and whether prelogin and warning messages are displayed.")
    @Valid
    private GeneralSettingsUpdateSpecV5 generalSettings;

    /**
     * Method to return the security settings.
     *
     * @return securitySettings.
     */
    @Override
    public SecuritySettingsUpdateSpecV4 getSecuritySettings() {
        // Returns this class's own field, narrowed to SecuritySettingsUpdateSpecV4, so the CRL
        // prefetch settings are reachable without a cast.
        return this.securitySettings;
    }

    /**
     * Method to set the security settings.
     *
     * @param securitySettings Security Settings for cert check and IPSEC.
     */
    public void setSecuritySettings(SecuritySettingsUpdateSpecV4 securitySettings) {
        // Accepts only the V4 security type. This is the field the overriding getter reads.
        this.securitySettings = securitySettings;
    }

    @Override
    public GeneralSettingsUpdateSpecV5 getGeneralSettings() {
        // Returns the field declared in this class, narrowed to GeneralSettingsUpdateSpecV5. It is
        // validated through @Valid when non-null.
        return generalSettings;
    }

    public void setGeneralSettings(GeneralSettingsUpdateSpecV5 generalSettings) {
        this.generalSettings = generalSettings;
    }

    /**
     * Adds CRL prefetch settings to the V3 security settings. The two numeric limits default to
     * 1024 KB and 60 minutes.
     */
    public static class SecuritySettingsUpdateSpecV4 extends SecuritySettingsUpdateSpecV3 {

        /**
         * List of CRL distribution point urls, from where CRLs will be fetched by crl prefetch service.
         * It supports only http url and .crl and .pem file type.
         */
        @Schema(description = "List of CRL distribution point urls, from where CRLs will be fetched by crl prefetch service." +
                "It supports only http url and .crl and .pem file type.",
                example = "[\"http://www.cdpexample.com/file.crl\", \"http://crls.pki.goog/gts1c3/file1.pem\"]")
        private Set<String> crlDistributionPoints;

        /**
         * Maximum allowed size in kb for CRL file that can be downloaded by crl prefetch service.
         * This property has a default value of 1024.
         */
        @Schema(description = "Maximum allowed size in kb for CRL file that can be downloaded by crl prefetch service. " +
                "This property has a default value of 1024.",
                example = "1024")
        @Min(value = 0, message = "attr.config.crl_file_max_size_kb.min.error")
        private Integer crlFileMaxSizeKb = 1024;

        /**
         * CRL refresh period in minutes for CRL prefetch.
         * This property has a default value of 60.
         */
        @Schema(description = "Refresh time period in minutes for CRL prefetch. " +
                "This property has a default value of 60.",
                example = "100")
        @Min(value = 0, message = "attr.config.crl_refresh_period_minutes.min.error")
        private Integer crlRefreshPeriodMinutes = 60;

        /**
         * No annotation checks that entries are http URLs or end in .crl or .pem. Any string
         * passes here, and duplicates collapse because this is a Set.
         */
        public Set<String> getCrlDistributionPoints() {
            return crlDistributionPoints;
        }

        public void setCrlDistributionPoints(Set<String> crlDistributionPoints) {
            this.crlDistributionPoints = crlDistributionPoints;
        }

        public Integer getCrlFileMaxSizeKb() {
            return crlFileMaxSizeKb;
        }

        /**
         * An explicit null replaces the 1024 default and still passes validation.
         */
        public void setCrlFileMaxSizeKb(Integer crlFileMaxSizeKb) {
            this.crlFileMaxSizeKb = crlFileMaxSizeKb;
        }

        public Integer getCrlRefreshPeriodMinutes() {
            return crlRefreshPeriodMinutes;
        }

        /**
         * An explicit null replaces the 60 default and still passes validation.
         */
        public void setCrlRefreshPeriodMinutes(Integer crlRefreshPeriodMinutes) {
            this.crlRefreshPeriodMinutes = crlRefreshPeriodMinutes;
        }
    }

    /**
     * The GeneralSettingsUpdateSpec.
     */
    @Schema(description = "Update specification for the configuration general settings.")
    public static class GeneralSettingsUpdateSpecV5 extends GeneralSettingsUpdateSpecV4 {
        /**
         * Flag conveying if client gets the ability to add/edit/display folders
         */
        @Schema(description = "Flag conveying if client gets the ability to add/edit/display folders", example = "true")
        private Boolean clientFoldersEnabled;

        /**
         * The time before the forcibly disconnect timeout when a disconnect warning message
         * would be shown by the client
         */
        @Schema(description = "The time (in minutes) prior to the forcibly disconnect timeout when a warning message would be shown by the client", example = "30")
        @Min(value = 0, message = "attr.config.settings.general.disconnect_warning_time.min.error")
        @Max(value = 30, message = "attr.config.settings.general.disconnect_warning_time.max.error")
        private Integer disconnectWarningTime;

        /**
         * The warning to be displayed before forcibly disconnect timeout
         */
        @Schema(description = "The warning to be displayed before forcibly disconnect timeout.")
        private String disconnectWarningMessage;

        /**
         * The message to be displayed at the time of forced disconnect.
         */
        @Schema(description = "The message to be displayed at the time of forced disconnect.")
        private String disconnectMessage;

        /**
         * Has no blank or length constraint. Null means no message was supplied.
         */
        @Schema(description = "The Error message that needs to be displayed at the client for end users incase resetting password fails because of policy violations",
                example = "The new password does not meet the password policy requirements.")
        private String passwordPolicyErrorMessage;

        public String getPasswordPolicyErrorMessage() {
            return passwordPolicyErrorMessage;
        }

        public void setPasswordPolicyErrorMessage(String passwordPolicyErrorMessage) {
            this.passwordPolicyErrorMessage = passwordPolicyErrorMessage;
        }

        /**
         * Null when omitted. No default is set here.
         */
        public Boolean getClientFoldersEnabled() {
            return clientFoldersEnabled;
        }

        public void setClientFoldersEnabled(Boolean clientFoldersEnabled) {
            this.clientFoldersEnabled = clientFoldersEnabled;
        }

        public Integer getDisconnectWarningTime() {
            return disconnectWarningTime;
        }

        public void setDisconnectWarningTime(Integer disconnectWarningTime) {
            this.disconnectWarningTime = disconnectWarningTime;
        }

        public String getDisconnectWarningMessage() {
            return disconnectWarningMessage;
        }

        /**
         * Has no constraint. Null and blank strings are accepted.
         */
        public void setDisconnectWarningMessage(String disconnectWarningMessage) {
            this.disconnectWarningMessage = disconnectWarningMessage;
        }

        public String getDisconnectMessage() {
            return disconnectMessage;
        }

        public void setDisconnectMessage(String disconnectMessage) {
            this.disconnectMessage = disconnectMessage;
        }
    }
}
