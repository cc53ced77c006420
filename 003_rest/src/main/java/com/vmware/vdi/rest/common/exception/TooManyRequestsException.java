package com.vmware.vdi.rest.common.exception;

// Exception thrown when maximum number of requests have been reached.
public class TooManyRequestsException extends RestException {

	/**
	 * errorKey and args are handed to RestException unchanged.
	 */
	public TooManyRequestsException(String errorKey, Object[] args) {
		super(errorKey, args);
	}
	
	public TooManyRequestsException(String errorKey, Object[] args, Throwable cause) {
		super(errorKey, args, cause);
	}
}
