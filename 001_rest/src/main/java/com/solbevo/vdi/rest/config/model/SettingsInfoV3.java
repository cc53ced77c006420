/*
 * Describes the third revision of the settings payload, whose only top-level change is a richer
 * general-settings section. The outer class declares its own private generalSettings field, hiding
 * the one inherited from SettingsInfoV2, and overrides getGeneralSettings with a narrower return
 * type, so readers of that getter get the GeneralSettingsV3 stored here. The nested
 * GeneralSettingsV3 adds an API session timeout, a user-name caching flag kept out of JSON, and
 * the admin-console pre-login banner fields on top of GeneralSettingsV2.
 */
package com.solbevo.vdi.rest.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Settings.")
public class SettingsInfoV3 extends SettingsInfoV2 {

	@Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, and whether prelogin and warning messages are displayed.")
	private GeneralSettingsV3 generalSettings;

	@Override
	public GeneralSettingsV3 getGeneralSettings() {
		return generalSettings;
	}

	/**
	 * Only this setter fills the field that getGeneralSettings returns. Later revisions declare
	 * their own field and setter, so calling this one on them does not change what their getters
	 * return.
	 */
	public void setGeneralSettings(GeneralSettingsV3 generalSettings) {
		this.generalSettings = generalSettings;
	}

	@Schema(description = "Information related to General Settings.")
	public static class GeneralSettingsV3 extends GeneralSettingsV2 {

		/**
		 * A primitive int, so it reads as 0 when never set. The example of 30 means a half-hour
		 * limit, and no range is checked here.
		 */
		@Schema(description = "Determines how long (in minutes) a refresh token is valid for and an idle View API session continues before the session times out.\n"
				+ "Setting the API session timeout to a high number of minutes increases the risk of unauthorized use of View API.\n"
				+ "Use caution when you allow an idle session to persist for a long time.", example = "30")
		private int apiSessionTimeoutMinutes;

		@JsonIgnore
		private boolean enableUserNameCaching;

		/**
		 * An unset flag reads as false. Nothing here requires the header and message below to be
		 * filled when the flag is true.
		 */
		@Schema(description = "Enable/disable pre login message pop up before logging into Horizon admin console", example = "false")
		private boolean displayPreLoginAdminBanner;

		@Schema(description = "The warning pop up header to be displayed before logging into Horizon admin console, if pre login message pop up is activated for the same.", example = "Attention")
		private String preLoginAdminBannerHeader;

		@Schema(description = "The warning pop up message to be displayed before logging into Horizon admin console, if pre login message pop up is activated for the same.", example = "On proceeding, you agree that you fully comply with the laws of this organisation.")
		private String preLoginAdminBannerMessage;

		public int getApiSessionTimeoutMinutes() {
			return apiSessionTimeoutMinutes;
		}

		public void setApiSessionTimeoutMinutes(int apiSessionTimeoutMinutes) {
			this.apiSessionTimeoutMinutes = apiSessionTimeoutMinutes;
		}

		public boolean isEnableUserNameCaching() {
			return enableUserNameCaching;
		}

		public void setEnableUserNameCaching(boolean enableUserNameCaching) {
			this.enableUserNameCaching = enableUserNameCaching;
		}

		public boolean isDisplayPreLoginAdminBanner() {
			return displayPreLoginAdminBanner;
		}

		public void setDisplayPreLoginAdminBanner(boolean displayPreLoginAdminBanner) {
			this.displayPreLoginAdminBanner = displayPreLoginAdminBanner;
		}

		public String getPreLoginAdminBannerHeader() {
			return preLoginAdminBannerHeader;
		}

		public void setPreLoginAdminBannerHeader(String preLoginAdminBannerHeader) {
			this.preLoginAdminBannerHeader = preLoginAdminBannerHeader;
		}

		public String getPreLoginAdminBannerMessage() {
			return preLoginAdminBannerMessage;
		}

		public void setPreLoginAdminBannerMessage(String preLoginAdminBannerMessage) {
			this.preLoginAdminBannerMessage = preLoginAdminBannerMessage;
		}
	}
}
