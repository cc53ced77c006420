/*
 * Request body model for a settings update that narrows the general-settings section to a type
 * adding an API session timeout, user-name caching and pre-login admin banner fields. This class
 * hides the parent's generalSettings field with a private field of the same name and overrides the
 * getter covariantly. The getter therefore reads only this class's field, while the inherited
 * setter that takes the parent type still writes the parent's field. Bean Validation reaches the
 * nested constraints only through the @Valid on this field.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

@Schema(description = "Update specification for the configuration settings.")
public class SettingsUpdateSpecV3 extends SettingsUpdateSpecV2 {

	/**
	 * Covariant override, so callers holding this spec get the richer type without casting.
	 * Returns null until setGeneralSettings has been called with a GeneralSettingsUpdateSpecV3.
	 */
	@Override
	public GeneralSettingsUpdateSpecV3 getGeneralSettings() {
		return this.generalSettings;
	}

	/**
	 * Overloads rather than overrides the parent setter, because the parameter type differs. Only
	 * this overload fills the field that the getter above returns.
	 */
	public void setGeneralSettings(GeneralSettingsUpdateSpecV3 generalSettings) {
		this.generalSettings = generalSettings;
	}

	@Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, "
			+ "and whether prelogin and warning messages are displayed.")
	@Valid
	private GeneralSettingsUpdateSpecV3 generalSettings;

	@Schema(description = "Update specification for the configuration general settings.")
	public static class GeneralSettingsUpdateSpecV3 extends GeneralSettingsUpdateSpecV2 {

		/**
		 * Checked against 10 to 4320 inclusive when validated: 5 fails with the min message key,
		 * and 5000 fails with the max key. As a primitive int initialised to 30, an instance that
		 * never receives a value holds 30 rather than null.
		 */
		@Schema(description = "Determines how long (in minutes) a refresh token is valid for and an idle View API session continues before the session times out."
				+ "<br>" + "Setting the API session timeout to a high number of minutes increases the risk of unauthorized use of View API."
				+ "<br>" + "Use caution when you allow an idle session to persist for a long time."
				+ "<br>" + "Default value is 30.", example = "30")
            @Min(value=10, message="attr.config.api_session_timeout_minutes.min.error")
            @Max(value=4320,message="attr.config.api_session_timeout_minutes.max.error")
		private int apiSessionTimeoutMinutes = 30;

		@Schema(description = "UI Client provide 'remember me' option when this is set to true."
				+ "<br>" + "Default value is true.", example = "true")
		private boolean enableUserNameCaching = true;


		@Schema(required = true, description = "Enable/disable pre login message pop up before logging into Horizon admin console", example = "false")
		@NotNull(message = "attr.config.display_pre_login_admin_banner.null")
		private Boolean displayPreLoginAdminBanner;

		@Schema(description = "The warning pop up header to be displayed before logging into Horizon admin console,"
				+ " if pre login message pop up is activated for the same.", example = "Attention")
		private String preLoginAdminBannerHeader;

		@Schema(description = "The warning pop up message to be displayed before logging into Horizon admin console,"
				+ " if pre login message pop up is activated for the same.", example = "On proceeding, you agree that you fully comply with the laws of this organisation.")
		private String preLoginAdminBannerMessage;

		public int getApiSessionTimeoutMinutes() {
			return this.apiSessionTimeoutMinutes;
		}

		public void setApiSessionTimeoutMinutes(int apiSessionTimeoutMinutes) {
			this.apiSessionTimeoutMinutes = apiSessionTimeoutMinutes;
		}

		public boolean isEnableUserNameCaching() {
			return this.enableUserNameCaching;
		}

		public void setEnableUserNameCaching(boolean enableUserNameCaching) {
			this.enableUserNameCaching = enableUserNameCaching;
		}

		public Boolean isDisplayPreLoginAdminBanner() {
			return this.displayPreLoginAdminBanner;
		}

		public void setDisplayPreLoginAdminBanner(Boolean displayPreLoginAdminBanner) {
			this.displayPreLoginAdminBanner = displayPreLoginAdminBanner;
		}

		public String getPreLoginAdminBannerHeader() {
			return this.preLoginAdminBannerHeader;
		}

		public void setPreLoginAdminBannerHeader(String preLoginAdminBannerHeader) {
			this.preLoginAdminBannerHeader = preLoginAdminBannerHeader;
		}

		public String getPreLoginAdminBannerMessage() {
			return this.preLoginAdminBannerMessage;
		}

		public void setPreLoginAdminBannerMessage(String preLoginAdminBannerMessage) {
			this.preLoginAdminBannerMessage = preLoginAdminBannerMessage;
		}


	}
}
