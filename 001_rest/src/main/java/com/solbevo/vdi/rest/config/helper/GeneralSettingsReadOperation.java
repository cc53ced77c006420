package com.solbevo.vdi.rest.config.helper;

/**
 * Interface for providing general settings/prelogon settings read APIs.
 *
 * @param <T> Info model for general settings read API.
 * @param <U> Info model for Pre-logon settings read API.
 */
public interface GeneralSettingsReadOperation<T, U> {

    /**
     * Gets general setting configuration information.
     *
     * @return General setting configuration information.
     */
    public T getGeneralSettings();

    /**
     * Gets Pre-Logon setting configuration information.
     *
     * @return Pre-Logon setting configuration information.
     */
    public U getPreLogonSettings();
}
