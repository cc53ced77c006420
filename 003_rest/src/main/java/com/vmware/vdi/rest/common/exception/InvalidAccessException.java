package com.vmware.vdi.rest.common.exception;

// Exception thrown due to invalid access to a resource.
public class InvalidAccessException extends RestException {

	/**
	 * errorKey and args are handed to RestException unchanged.
	 */
	public InvalidAccessException(String errorKey, Object[] args) {
		super(errorKey, args);
	}
	public InvalidAccessException(String errorKey, Object[] args, Throwable cause) {
		super(errorKey, args, cause);
	}
}
