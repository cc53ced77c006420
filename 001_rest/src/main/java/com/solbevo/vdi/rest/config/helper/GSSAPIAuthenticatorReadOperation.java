/*
 * Read contract for GSSAPI authenticators: list all, or fetch one by id.
 */
package com.solbevo.vdi.rest.config.helper;

import java.util.List;

public interface GSSAPIAuthenticatorReadOperation<T> {
	List<T> listGSSAPIAuthenticators();

	T getGSSAPIAuthenticator(String id);
}
