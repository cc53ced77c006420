package com.solbevo.vdi.rest.monitor.helper;

import java.util.List;

/**
 * Interface for read operation for the SAML authenticators. Provide APIs for
 * reading a single or multiple SAML authenticator. All SAML authenticator API
 * versions need to implement this interface.
 * 
 *
 * @param <T> Model class for representing a single SAML authenticator.
 * @param <U> Model class for representing the connection server details of
 *            single SAML authenticator.
 * @param <I> Model class for representing details of single SAML
 *            authenticator.
 */
public interface SamlAuthenticatorMonitorReadOperation<T, U, I> {

    /**
     * The method reads a single SAML authenticator from database and return the
     * same in the model object. If the SAML authenticator does not exists then
     * returns null.
     * 
     * @param dn The DN to identify a SAML authenticator uniquely.
     * @return A model object if SAML authenticator exists else null, if the
     *         authenticator does not exist.
     */
    T get(String dn);

    /**
     * This method reads all the available SAML authenticators from the database
     * and return a list of models in the response.
     * 
     * @return A list of SAML authenticators. Empty if no authenticator found.
     */
    List<T> list();
}
