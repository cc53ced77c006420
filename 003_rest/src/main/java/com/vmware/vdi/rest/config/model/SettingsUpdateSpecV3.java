package com.vmware.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

/**
 * Represents the SettingsUpdateSpecV3.
 */
@Schema(description = "Update specification for the configuration settings.")
public class SettingsUpdateSpecV3 extends SettingsUpdateSpecV2 {

    /**
     * General settings includes time and message information.
     */
    @Schema(description = "General settings determine session time-out lengths, status updates in Horizon Console, " +
            "and whether prelogin and warning messages are displayed.")
    @Valid
    private GeneralSettingsUpdateSpecV3 generalSettings;

    /**
     * Returns the field declared in this class, narrowed to the V3 type, so a caller holding a
     * SettingsUpdateSpecV3 reaches the V3 general settings without a cast.
     */
    @Override
    public GeneralSettingsUpdateSpecV3 getGeneralSettings() {
        return generalSettings;
    }

    /**
     * Accepts only the V3 type and writes the same field the overriding getter reads.
     */
    public void setGeneralSettings(GeneralSettingsUpdateSpecV3 generalSettings) {
        this.generalSettings = generalSettings;
    }

    /**
     * Represents the GeneralSettingsUpdateSpec.
     */
    @Schema(description = "Update specification for the configuration general settings.")
    public static class GeneralSettingsUpdateSpecV3 extends GeneralSettingsUpdateSpecV2 {

        /**
         * The specs that controls API session.
         */
        @Schema(description = "Determines how long (in minutes) a refresh token is valid for " +
                "and an idle View API session continues before the session times out.<br>" +
                "Setting the API session timeout to a high number of minutes increases the risk of unauthorized use " +
                "of View API.<br>" +
                "Use caution when you allow an idle session to persist for a long time.<br>" +
                "Default value is 10.", example = "30")
        @Min(value = 10, message = "attr.config.api_session_timeout_minutes.min.error")
        @Max(value = 4320, message = "attr.config.api_session_timeout_minutes.max.error")
        private int apiSessionTimeoutMinutes = 10;

        /**
         * UI Client provide 'remember me' option when this is set to true.
         */
        @Schema(description = "UI Client provide 'remember me' option when this is set to true.<br>" +
                "Default value is true.", example = "true")
        private boolean enableUserNameCaching = true;

        /**
         * Enable/disable pre login message pop up before logging into Horizon admin console.
         */
        @Schema(description = "Enable/disable pre login message pop up before logging into Horizon admin console",
                example = "false", required = true)
        @NotNull(message = "attr.config.display_pre_login_admin_banner.null")
        private Boolean displayPreLoginAdminBanner;

        /**
         * The warning pop up header to be displayed before logging into Horizon admin console.
         */
        @Schema(description = "The warning pop up header to be displayed " +
                "before logging into Horizon admin console, " +
                "if pre login message pop up is activated for the same.",
                example = "Attention")
        private String preLoginAdminBannerHeader;

        /**
         * The warning pop up message to be displayed before logging into Horizon admin console.
         */
        @Schema(description = "The warning pop up message to be displayed before logging into Horizon admin console," +
                " if pre login message pop up is activated for the same.",
                example = "On proceeding, you agree that you fully comply with the laws of this organisation.")
        private String preLoginAdminBannerMessage;

        /**
         * Constructor.
         * @see GeneralSettingsUpdateSpecV2#GeneralSettingsUpdateSpecV2()
         */
        public GeneralSettingsUpdateSpecV3() {
            // The parent constructor runs first. This class's field initializers run after it
            // returns, so the defaults of 10 minutes and username caching on hold for any property
            // a request leaves out.
            super();
        }

        /**
         * Gets the API session timeout in minutes.
         * @return apiSessionTimeoutMinutes the API session timeout minutes.
         */
        public int getApiSessionTimeoutMinutes() {
            // The range of 10 to 4320 minutes is enforced only by bean validation. 4320 minutes is
            // 72 hours, or 3 days. The default of 10 is also the lowest allowed value.
            return apiSessionTimeoutMinutes;
        }

        /**
         * Sets the API session timeout in minutes.
         * @param apiSessionTimeoutMinutes the API session timeout minutes to set.
         */
        public void setApiSessionTimeoutMinutes(int apiSessionTimeoutMinutes) {
            // No range check here. An out-of-range value is kept until the object is validated.
            this.apiSessionTimeoutMinutes = apiSessionTimeoutMinutes;
        }

        /**
         * The get method that retrieves the specification whether to enable UsernameCaching Information.
         * @return boolean enableUserName caching.
         */
        public boolean isEnableUserNameCaching() {
            // A primitive boolean can never be null, so an omitted property leaves the initializer
            // value of true.
            return enableUserNameCaching;
        }

        /**
         * The set method that allows user specified value which decides enable UsernameCaching Information.
         * @param enableUserNameCaching specifies whether to enable Username Caching Information.
         */
        public void setEnableUserNameCaching(boolean enableUserNameCaching) {
            this.enableUserNameCaching = enableUserNameCaching;
        }

        /**
         * The get method that retrieves the specification whether pre-login message is enabled.
         * @return display value.
         */
        public Boolean isDisplayPreLoginAdminBanner() {
            // This is a Boolean wrapper, so it can return null before validation. @NotNull is what
            // makes the property required.
            return displayPreLoginAdminBanner;
        }

        /**
         * The set method that allows user specified value to control display of pre-login message.
         * @param displayPreLoginAdminBanner specifies whether pre login message is enabled or not.
         */
        public void setDisplayPreLoginAdminBanner(Boolean displayPreLoginAdminBanner) {
            // Null is accepted here and rejected only when validation runs.
            this.displayPreLoginAdminBanner = displayPreLoginAdminBanner;
        }

        /**
         * The get method that retrieves the string to show as "Banner Header".
         * @return banner header.
         */
        public String getPreLoginAdminBannerHeader() {
            // No constraint makes the header required when the banner is displayed, so null passes
            // validation.
            return preLoginAdminBannerHeader;
        }

        /**
         * The set method that allows user defined string to show as "Banner Header".
         * @param preLoginAdminBannerHeader banner header string.
         */
        public void setPreLoginAdminBannerHeader(String preLoginAdminBannerHeader) {
            // Any length and a blank string are accepted. No constraint applies to this field.
            this.preLoginAdminBannerHeader = preLoginAdminBannerHeader;
        }

        /**
         * The get method that retrieves the string to display in pre-login Admin Banner message.
         * @return pre login admin message.
         */
        public String getPreLoginAdminBannerMessage() {
            return preLoginAdminBannerMessage;
        }

        /**
         * The set method that allows user defined string to display in pre-login Admin Banner message.
         * @param preLoginAdminBannerMessage string message.
         */
        public void setPreLoginAdminBannerMessage(String preLoginAdminBannerMessage) {
            this.preLoginAdminBannerMessage = preLoginAdminBannerMessage;
        }
    }
}
