/*
 * Write contract for GSSAPI authenticators, typed by create spec, update spec and info; create
 * returns the new id.
 */
package com.solbevo.vdi.rest.config.helper;

public interface GSSAPIAuthenticatorWriteOperation<C, U, I> {

	String createGSSAPIAuthenticator(C createSpec);

	void updateGSSAPIAuthenticator(String id, U updateSpec, I info);

	void deleteGSSAPIAuthenticator(String id, boolean secureDelete);
}
