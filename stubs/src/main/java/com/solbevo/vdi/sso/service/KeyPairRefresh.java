/*
 * Stand-in for the host's key pair refresh task: makes new signing keys from time to time.
 */
package com.solbevo.vdi.sso.service;

public interface KeyPairRefresh {

    void rekeyStart();

    void rekeyStop();
}
