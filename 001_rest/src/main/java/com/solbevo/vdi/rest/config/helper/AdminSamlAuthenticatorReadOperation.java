package com.solbevo.vdi.rest.config.helper;

import java.util.List;

/**
 * Read operations for admin SAML authenticators.
 * 
 * @param <T> - represents model object.
 */
public interface AdminSamlAuthenticatorReadOperation<T> {

    /**
     * list the configured saml authenticators
     */
    List<T> listAdminSamlAuthenticators();

    /**
     * get the configured settings for saml authenticator
     */
    T getAdminSamlAuthenticator(String spec);
}
