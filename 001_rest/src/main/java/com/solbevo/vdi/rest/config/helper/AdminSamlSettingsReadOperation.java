package com.solbevo.vdi.rest.config.helper;

/**
 * Read operation for admin SAML settings.
 * 
 */
public interface AdminSamlSettingsReadOperation<T> {

    /**
     * get the configured settings for saml settings
     */
    T getAdminSamlSettings();
}
