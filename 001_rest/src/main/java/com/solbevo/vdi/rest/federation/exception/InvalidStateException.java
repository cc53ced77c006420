/*
 * RestException subclass for invalid-state errors, whose constructors pass the error key, values
 * and optional cause straight to the parent.
 */
package com.solbevo.vdi.rest.federation.exception;

import com.solbevo.vdi.rest.common.exception.RestException;

public class InvalidStateException extends RestException {
		
	public InvalidStateException(String errorKey, Object[] vals) {
		super(errorKey, vals);
	}

	public InvalidStateException(String errorKey, Object[] vals, Throwable cause) {
		super(errorKey, vals, cause);
	}
}
