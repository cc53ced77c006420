package com.solbevo.vdi.rest.config.helper;

import java.util.List;

/**
 * Reads JWT authenticators.
 *
 * @param <T> the JWT authenticator model
 */
public interface JWTAuthenticatorReadOperation<T> {

    List<T> listJWTAuthenticators();

    T getJWTAuthenticator(String id);
}
