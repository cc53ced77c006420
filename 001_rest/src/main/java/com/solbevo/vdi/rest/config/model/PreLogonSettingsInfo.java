/*
 * Carries the settings applied before logon: user-name caching, API and console session timeouts
 * in minutes, and the optional admin-console banner with its header and message. The fields are
 * plain, no validation runs, and the timeouts are primitives while the two flags are boxed.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Information related to Pre Logon Settings.")
public class PreLogonSettingsInfo {
    /**
     * Boxed Boolean, so null can mean the value was not supplied, which is different from false.
     */
    @Schema(description = "UI Client provide 'remember me' option when this is set to true", example = "true")
	private Boolean enableUserNameCaching;

    /**
     * Primitive int, so an absent value reads as 0. No range check applies here.
     */
    @Schema(
            description = "Determines how long (in minutes)"
            		+ " a refresh token is valid for and an idle View API session continues before the session times out.\n",
            				example = "30")
	private int apiSessionTimeoutMinutes;

    /**
     * Also a primitive int that defaults to 0, with no range check.
     */
    @Schema(
            description = "Determines how long an idle admin console session continues before the session times out.",
            example = "30")
	private int consoleSessionTimeoutMinutes;

    /**
     * Boxed Boolean that stays null until set.
     */
    @Schema(
            description = "Enable/disable pre login message pop up before logging into Horizon admin console",
            example = "false")
	private Boolean displayPreLoginAdminBanner;

    /**
     * Meant for use when the banner is enabled, but nothing here requires it when
     * displayPreLoginAdminBanner is true.
     */
    @Schema(
            description = "The warning pop up header to be displayed before logging into Horizon admin console, if pre login message pop up is activated for the same.",
            example = "Attention")
	private String preLoginAdminBannerHeader;

    @Schema(
            description = "The warning pop up message to be displayed before logging into Horizon admin console, if pre login message pop up is activated for the same.",
            example = "Attention")
	private String preLoginAdminBannerMessage;
	

    public Boolean getEnableUserNameCaching() {
		return enableUserNameCaching;
	}

	public void setEnableUserNameCaching(Boolean enableUserNameCaching) {
		this.enableUserNameCaching = enableUserNameCaching;
	}

	public int getApiSessionTimeoutMinutes() {
		return apiSessionTimeoutMinutes;
	}

	public void setApiSessionTimeoutMinutes(int apiSessionTimeoutMinutes) {
		this.apiSessionTimeoutMinutes = apiSessionTimeoutMinutes;
	}

	public int getConsoleSessionTimeoutMinutes() {
		return consoleSessionTimeoutMinutes;
	}

	public void setConsoleSessionTimeoutMinutes(int consoleSessionTimeoutMinutes) {
		this.consoleSessionTimeoutMinutes = consoleSessionTimeoutMinutes;
	}

	/**
	 * Returns the boxed field, so it can be null if the setter was never called.
	 */
	public Boolean isDisplayPreLoginAdminBanner() {
		return displayPreLoginAdminBanner;
	}

	/**
	 * Takes a primitive boolean, so after this call the field is always TRUE or FALSE and never
	 * null.
	 */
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
