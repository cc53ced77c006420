/*
 * The error code is a final field set to null, so getErrorCode always returns null whichever
 * constructor is used.
 */
package com.vmware.vdi.rest.common.exception;

public class UserLockedException extends RestException {
	
	private final String errorCode = null;

	public UserLockedException(String errorKey, Object[] args) {
		super(errorKey, args);
	}
	
	public UserLockedException(String errorKey, Object[] args, Throwable cause) {
		super(errorKey, args, cause);
	}

	public String getErrorCode() {
		return errorCode;
	}
}
