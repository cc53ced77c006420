/*
 * Extends PreLogonSettingsInfo with two admin SAML settings, an enabled flag and a login URL,
 * published in the OpenAPI schema under the explicit name PreLogonSettingsInfoV2.
 */
package com.solbevo.vdi.rest.config.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(name = "PreLogonSettingsInfoV2",
        description = "Information related to pre logon settings.")
public class PreLogonSettingsInfoV2 extends PreLogonSettingsInfo {
    @Schema(description = "Indicates whether admin SAML is enabled.", example = "true")
    private boolean adminSamlEnabled;

    /**
     * The URL is stored as given; no format check happens in this class.
     */
    @Schema(description = "Admin SAML login URL used for pre-logon authentication.", example = "https://idp.example.com/saml/login")
    private String adminSamlLoginUrl;

    /**
     * Uses a get prefix for a primitive boolean, which JavaBeans naming accepts, so the property
     * name stays adminSamlEnabled.
     */
    public boolean getAdminSamlEnabled() {
        return adminSamlEnabled;
    }

    public void setAdminSamlEnabled(boolean adminSamlEnabled) {
        this.adminSamlEnabled = adminSamlEnabled;
    }

    public String getAdminSamlLoginUrl() {
        return adminSamlLoginUrl;
    }

    public void setAdminSamlLoginUrl(String adminSamlLoginUrl) {
        this.adminSamlLoginUrl = adminSamlLoginUrl;
    }
}
