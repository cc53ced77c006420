/*
 * Request body model that narrows the general and security sections again. General settings gain
 * client folder, disconnect warning and password policy message fields. Security settings gain
 * certificate revocation list prefetch fields. Both fields carry @Valid, which is how the @Min and
 * @Max limits on the nested types get checked. As in the parent classes, each field hides the
 * inherited one of the same name, the getter is a covariant override, and the setter is an
 * overload that accepts only the narrower type.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;

import java.util.Set;

public class SettingsUpdateSpecV5 extends SettingsUpdateSpecV4 {
	/**
	 * Only a value passed to the overload below lands here. On a V5 instance, getSecuritySettings
	 * ignores a value set through the V4 setter.
	 */
	@Valid
	@Schema(description = "Security settings determine whether Horizon clients are reauthenticated after interruptions, "
			+ "message security mode is enabled, IPSec is used for security server connections, and SSO is used for local resource operations.")
	private SecuritySettingsUpdateSpecV4 securitySettings;

	@Override
	public SecuritySettingsUpdateSpecV4 getSecuritySettings() {
		return securitySettings;
	}

	public void setSecuritySettings(SecuritySettingsUpdateSpecV4 securitySettings) {
		this.securitySettings = securitySettings;
	}

	@Valid
	@Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, "
			+ "and whether prelogin and warning messages are displayed.")
	private GeneralSettingsUpdateSpecV5 generalSettings;
	@Override
	public GeneralSettingsUpdateSpecV5 getGeneralSettings() {
		return this.generalSettings;
	}

	public void setGeneralSettings(GeneralSettingsUpdateSpecV5 generalSettings) {
		this.generalSettings = generalSettings;
	}

	@Schema(description = "Update specification for the configuration general settings.")
	public static class GeneralSettingsUpdateSpecV5 extends GeneralSettingsUpdateSpecV4 {

		/**
		 * Boxed, so null stands for a value that was not supplied, distinct from false.
		 */
		@Schema(description = "Flag conveying if client gets the ability to add/edit/display folders", example = "true")
		private Boolean clientFoldersEnabled;

        @Min(value=0,message="attr.config.settings.general.disconnect_warning_time.min.error")
	    @Max(value=30,message="attr.config.settings.general.disconnect_warning_time.max.error")
		@Schema(description = "The time (in minutes) prior to the forcibly disconnect timeout when a warning message would be shown by the client", example = "30")
        private Integer disconnectWarningTime;

        /**
         * Free text with no length or null check in this class. The same holds for the disconnect
         * and password policy messages below.
         */
        @Schema(description = "The warning to be displayed before forcibly disconnect timeout.")
        private String disconnectWarningMessage;

        @Schema(description = "The message to be displayed at the time of forced disconnect.")
        private String disconnectMessage;

		@Schema(description = "The Error message that needs to be displayed at the client for end users incase resetting password fails because of policy violations", example = "The new password does not meet the password policy requirements.")
		private String passwordPolicyErrorMessage;

		public String getPasswordPolicyErrorMessage() {
			return passwordPolicyErrorMessage;
		}

		public void setPasswordPolicyErrorMessage(String passwordPolicyErrorMessage) {
			this.passwordPolicyErrorMessage = passwordPolicyErrorMessage;
		}

		public Boolean getClientFoldersEnabled() {
			return clientFoldersEnabled;
		}

		public void setClientFoldersEnabled(Boolean clientFoldersEnabled) {
			this.clientFoldersEnabled = clientFoldersEnabled;
		}

        public Integer getDisconnectWarningTime() {
            return this.disconnectWarningTime;
        }

        public void setDisconnectWarningTime(Integer disconnectWarningTime) {
            this.disconnectWarningTime = disconnectWarningTime;
        }

        public String getDisconnectWarningMessage() {
            return this.disconnectWarningMessage;
        }

        public void setDisconnectWarningMessage(String disconnectWarningMessage) {
            this.disconnectWarningMessage = disconnectWarningMessage;
        }

        public String getDisconnectMessage() {
            return this.disconnectMessage;
        }

        public void setDisconnectMessage(String disconnectMessage) {
            this.disconnectMessage = disconnectMessage;
        }

	}

	/**
	 * Adds CRL prefetch settings on top of the certificate mapping sets from the V3 security type.
	 */
	public static class SecuritySettingsUpdateSpecV4 extends SecuritySettingsUpdateSpecV3 {
		/**
		 * No constraint on the set or its entries in this class, so URL scheme and file type are
		 * not checked here. Because it is a Set, duplicate URLs collapse to one.
		 */
		@Schema(description = "List of CRL distribution point urls, from where CRLs will be fetched by crl prefetch service."
				+ "It supports only http url and .crl and .pem file type.", example = "[\"http://www.cdpexample.com/file.crl\", \"http://crls.pki.goog/gts1c3/file1.pem\"]")
		private Set<String> crlDistributionPoints;

        @Schema(description = "Maximum allowed size in kb for CRL file that can be downloaded by crl prefetch service."
                + " This property has a default value of 1024.", example = "1024")
        @Min(value=0, message="attr.config.crl_file_max_size_kb.min.error")
		private Integer crlFileMaxSizeKb = 1024;

        /**
         * Same pattern as the field above: initial value 60, lower bound 0 and no upper bound. A
         * value of 0 passes validation, while -5 fails with the min message key.
         */
        @Schema(description = "Refresh time period in minutes for CRL prefetch."
                + " This property has a default value of 60.", example = "100")
        @Min(value=0, message="attr.config.crl_refresh_period_minutes.min.error")
		private Integer crlRefreshPeriodMinutes = 60;

        public Set<String> getCrlDistributionPoints() {
            return this.crlDistributionPoints;
        }

        public void setCrlDistributionPoints(Set<String> crlDistributionPoints) {
            this.crlDistributionPoints = crlDistributionPoints;
        }

        public Integer getCrlFileMaxSizeKb() {
            return this.crlFileMaxSizeKb;
        }

        public void setCrlFileMaxSizeKb(Integer crlFileMaxSizeKb) {
            this.crlFileMaxSizeKb = crlFileMaxSizeKb;
        }

        public Integer getCrlRefreshPeriodMinutes() {
            return this.crlRefreshPeriodMinutes;
        }

        public void setCrlRefreshPeriodMinutes(Integer crlRefreshPeriodMinutes) {
            this.crlRefreshPeriodMinutes = crlRefreshPeriodMinutes;
        }
    }
}
